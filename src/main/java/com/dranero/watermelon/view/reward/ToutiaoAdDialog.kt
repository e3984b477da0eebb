/*
 * Shows a full-screen reward dialog that offers watching a video for a bonus. rewardType chooses
 * the center and top images and how the reward text is formatted. An embedded RewardDialogView
 * loads an ad, and a light image rotates behind the content. The close button and the video button
 * each run their caller's action and then dismiss. The host must forward onResume so the ad view
 * stays in step with the activity.
 */
package com.dranero.watermelon.view.reward

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dallevel.module_base.utils.glide.cache.GlideCache
import com.dranero.watermelon.R

class ToutiaoAdDialog(
    activity: FragmentActivity,
    rewardType: Int,
    reward: String?,
    watchVideo: () -> Unit,
    onDissClick: () -> Unit
) : Dialog(activity, R.style.CustomDialog) {
    val activity: FragmentActivity = activity
    val rewardType: Int = rewardType
    val reward: String? = reward
    val onDissClick: () -> Unit = onDissClick
    var watchVideo: () -> Unit = watchVideo
    private var animator: ObjectAnimator? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_toutiao_ad)
        val dialogWindow = window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            // Darkens the area behind the dialog to 80 percent; the window fills the screen and
            // its layout supplies the visible card.
            lp.dimAmount = 0.8f
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            dialogWindow.attributes = lp
            dialogWindow.setGravity(Gravity.CENTER)
        }
        setCanceledOnTouchOutside(false)
        //设置中心图片和文字
        var content = "x??"
        when (rewardType) {
            1 -> {
                findViewById<ImageView>(R.id.iv_center_img).setImageResource(R.mipmap.popupapple_icon)
                findViewById<ImageView>(R.id.iv_top).setImageResource(R.mipmap.icon_tt_pingguo)
                content = if (!reward.isNullOrEmpty()) "x${reward}" else "x??"
            }

            2 -> {
                findViewById<ImageView>(R.id.iv_center_img).setImageResource(R.mipmap.popupwater_icon)
                findViewById<ImageView>(R.id.iv_top).setImageResource(R.mipmap.icon_tt_shuidi)
                // Water rewards get a "g" suffix, so reward "20" shows "x20g". With no amount, the
                // text is "最高100g" instead of the placeholder.
                content = if (!reward.isNullOrEmpty()) "x${reward}g" else "最高100g"
            }

            3 -> {
                findViewById<ImageView>(R.id.iv_center_img).setImageResource(R.mipmap.rank_hongbao)
                findViewById<ImageView>(R.id.iv_top).setImageResource(R.mipmap.icon_tt_hongbao)
                content = if (!reward.isNullOrEmpty()) "x${reward}" else "x??"
            }

            4 -> {
                findViewById<ImageView>(R.id.iv_center_img).setImageResource(R.mipmap.dialog_tt_yuanbao)
                findViewById<ImageView>(R.id.iv_top).setImageResource(R.mipmap.icon_tt_yuanbao)
                content = if (!reward.isNullOrEmpty()) "x${reward}" else "x??"
            }
        }
        // Only the longer water fallback text is drawn at 13sp; every other content keeps the
        // layout's text size.
        if ("最高100g" == content) findViewById<TextView>(R.id.tv_reward).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            13f
        )
        findViewById<TextView>(R.id.tv_reward).text = content
        // The background is filled in asynchronously once the cached drawable loads; until then
        // the layout's own background shows.
        GlideCache.loadDrawable(activity, "ad_top_bg") { drawable: Drawable? ->
            findViewById<RelativeLayout>(
                R.id.top_container
            ).background = drawable
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onDissClick.invoke()
            dismiss()
        }
        // The ad view is given dismiss as its close action, so closing the ad also closes this
        // dialog.
        findViewById<RewardDialogView>(R.id.rewardDialogView).loadAd(activity) { dismiss() }
        findViewById<ImageView>(R.id.rl_btn).setOnClickListener {
            watchVideo.invoke()
            dismiss()
        }
        GlideCache.loadImg(activity, "ad_light", findViewById<ImageView>(R.id.iv_light))
        // Makes one full turn every 5000 ms, linear and repeating forever, so the light spins at a
        // steady speed until dismiss cancels it.
        val animator = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.iv_light),
            "rotation",
            0f,
            360f
        )
        animator.repeatCount = ValueAnimator.INFINITE
        animator.interpolator = LinearInterpolator()
        animator.duration = 5000
        animator.start()
        // Kept in a field so dismiss can cancel the infinite animator.
        this.animator = animator
    }

    override fun dismiss() {
        // The light stops and the ad view is closed before the window goes away.
        animator?.cancel()
        findViewById<RewardDialogView>(R.id.rewardDialogView).dismiss()
        super.dismiss()
    }

    /**
     * Called from AdDialogFragment.onResume; it only forwards the resume to the ad view.
     */
    fun onResume() {
        findViewById<RewardDialogView>(R.id.rewardDialogView).onActivityResume()
    }
}
