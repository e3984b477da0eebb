package com.dranero.watermelon.view.reward

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.dranero.sspsdk.callback.AdListener
import com.dranero.watermelon.R
import com.dranero.watermelon.view.dialog.RewardDialogHelper
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService

/**
 * The native ad inside the reward dialogs. Its close button (or the ad's own close) calls the
 * onClose given to loadAd; a clicked ad is replaced by a new one when the activity resumes.
 */
class RewardDialogView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val adContainer: FrameLayout
    private val closeView: View
    private var activity: FragmentActivity? = null
    private var onClose: (() -> Unit)? = null
    private var clicked = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_reward_dialog, this, true)
        adContainer = findViewById(R.id.fl_reward_ad)
        closeView = findViewById(R.id.tv_reward_ad_close)
        closeView.setOnClickListener { close() }
    }

    fun loadAd(activity: FragmentActivity, onClose: () -> Unit) {
        this.activity = activity
        this.onClose = onClose
        load()
    }

    private fun load() {
        val activity = activity ?: return
        clicked = false
        val adId = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_NATIVE_AD)
        // Not measured yet inside a dialog's onCreate: the screen width stands in.
        val adWidth = if (width > 0) width else resources.displayMetrics.widthPixels
        RewardDialogHelper.getInstance().loadNativeExpressView(activity, adId, adWidth, object : AdListener {
            override fun onDataLoadSuccess(list: List<AdNativeInfoBean>?) {
            }

            override fun onDataLoadAdFailed(errorCode: Int, errorMsg: String?) {
            }

            override fun onAdViewShow() {
            }

            override fun onAdViewClick() {
                clicked = true
            }

            override fun onAdClose() {
                close()
            }
        }) { adView ->
            // Dismissed while loading: the ad is not shown.
            if (this.activity == null) return@loadNativeExpressView
            (adView.parent as? ViewGroup)?.removeView(adView)
            adContainer.removeAllViews()
            adContainer.addView(adView)
            closeView.visibility = View.VISIBLE
        }
    }

    private fun close() {
        val callback = onClose
        dismiss()
        callback?.invoke()
    }

    fun onActivityResume() {
        if (clicked) load()
    }

    /**
     * Takes the ad out; later ad events call nothing.
     */
    fun dismiss() {
        activity = null
        onClose = null
        adContainer.removeAllViews()
        closeView.visibility = View.GONE
    }
}
