package com.dranero.watermelon.view.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dranero.sspsdk.ads.SdkNativeExpressAd
import com.dranero.sspsdk.ads.view.EAdNativeExpressView
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.dranero.sspsdk.callback.AdListener

/**
 * Loads the native ads of the reward dialogs and keeps the last one of each place, so the user
 * page can show it again without a new request.
 */
class RewardDialogHelper private constructor() {
    private val expressViews = HashMap<String, EAdNativeExpressView>()

    companion object {
        private val helper by lazy { RewardDialogHelper() }

        @JvmStatic
        fun getInstance(): RewardDialogHelper = helper
    }

    /**
     * Every event goes to listener; a loaded view also goes to onLoaded.
     */
    fun loadNativeExpressView(
        activity: Activity,
        adId: String,
        width: Int,
        listener: AdListener,
        onLoaded: (EAdNativeExpressView) -> Unit
    ) {
        val nativeExpressAd = SdkNativeExpressAd(activity, adId, width, 0)
        nativeExpressAd.setAdListener(object : AdListener by listener {
            override fun onDataLoadSuccess(list: List<AdNativeInfoBean>?) {
                listener.onDataLoadSuccess(list)
                nativeExpressAd.getExpressView()?.let {
                    expressViews[adId] = it
                    onLoaded(it)
                }
            }
        })
        nativeExpressAd.loadAd()
    }

    /**
     * The kept ad of adId, taken out of its former container and sized to width; null when that
     * place has loaded none yet.
     */
    fun getUserAdNativeExpressView(context: Context, adId: String, width: Int): View? {
        val view = expressViews[adId] ?: return null
        (view.parent as? ViewGroup)?.removeView(view)
        view.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }
}
