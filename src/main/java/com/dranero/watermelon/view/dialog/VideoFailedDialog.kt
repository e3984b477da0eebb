/*
 * Dialog shown when a video ad fails; it offers an embedded ad and two ways to close it. The
 * window is dimmed to 0.9, and a header background is loaded by name through GlideCache. The ad
 * view's completion closes the dialog. Every dismiss tears down the ad view first, and onResume
 * forwards activity resumes to it.
 */
package com.dranero.watermelon.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.dallevel.module_base.utils.glide.cache.GlideCache
import com.dranero.watermelon.R
import com.dranero.watermelon.view.reward.RewardDialogView

/**
 * 视频广告错误dialog
 */
class VideoFailedDialog(
    val activity: FragmentActivity,
        val jumpType:Int
) : Dialog(activity, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_failed)
        // The dim of 0.9 darkens the screen behind the dialog almost completely.
        window?.let {
            it.setDimAmount(.9f)
        }
        findViewById<ImageView>(R.id.btn_task).apply {
            setOnClickListener {
                dismiss()
            }
        }
        findViewById<ImageView>(R.id.iv_close).apply {
            setOnClickListener {
                dismiss()
            }
        }
        // The background is applied in the callback, so the header keeps its layout look until the
        // named drawable loads.
        GlideCache.loadDrawable(activity,"ad_top_bg"){
            findViewById<RelativeLayout>(R.id.top_container).background=it
        }
        findViewById<RewardDialogView>(R.id.rewardDialogView).loadAd(activity) {
            dismiss()
        }
    }

    /**
     * Overriding dismiss makes the task button, the close icon and the ad callback all release the
     * ad view before the window closes.
     */
    override fun dismiss() {
        findViewById<RewardDialogView>(R.id.rewardDialogView).dismiss()
        super.dismiss()
    }

    fun onResume() {
        findViewById<RewardDialogView>(R.id.rewardDialogView).onActivityResume()
    }
}
