/*
 * Requests one native express ad of the given size and, on success, makes its view the only child
 * of the caller's container. The callback set through setAdCallBack hears adOk with the inserted
 * view. It hears noAd when loading fails or the SDK gives no view. The callback field is read at
 * the moment the result arrives, not when loadAd is called.
 */
package com.zendera.module_base.utils

import android.app.Activity
import android.view.ViewGroup
import com.dranero.sspsdk.ads.SdkNativeExpressAd
import com.dranero.sspsdk.ads.view.EAdNativeExpressView
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.dranero.sspsdk.callback.AdListener

/**
 * Loads one native express ad into a container and reports the outcome to the callback set.
 */
class SimpleGetSdkNativeExpressAdUtils {

    interface AdCallBack {
        fun adOk(adView: EAdNativeExpressView)
        fun noAd()
    }

    /**
     * Replacing this while a load is in flight redirects that load's result; while it is null,
     * results are dropped without notice.
     */
    private var adCallBack: AdCallBack? = null

    fun setAdCallBack(callBack: AdCallBack?) {
        adCallBack = callBack
    }

    fun loadAd(activity: Activity, adId: String, width: Int, height: Int, container: ViewGroup) {
        val ad = SdkNativeExpressAd(activity, adId, width, height)
        ad.setAdListener(object : AdListener {
            override fun onDataLoadSuccess(list: List<AdNativeInfoBean>?) {
                val view = ad.getExpressView()
                // A successful load without an express view is reported as noAd, and the container
                // is left untouched.
                if (view == null) {
                    adCallBack?.noAd()
                    return
                }
                // The container is cleared only on success, so a failed load leaves whatever it
                // showed before.
                container.removeAllViews()
                container.addView(view)
                adCallBack?.adOk(view)
            }

            override fun onDataLoadAdFailed(errorCode: Int, errorMsg: String?) {
                adCallBack?.noAd()
            }

            override fun onAdViewShow() {}

            override fun onAdViewClick() {}

            override fun onAdClose() {}
        })
        ad.loadAd()
    }
}
