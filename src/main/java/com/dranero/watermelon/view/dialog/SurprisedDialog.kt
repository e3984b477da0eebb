/*
 * Surprise red-packet dialog that offers two paths, an embedded ad or a rewarded video. It shows
 * the given text, and only after 2000 ms makes the close icon and the ad view visible. If the
 * embedded ad completes, the caller is told true and the dialog closes. Tapping the top area tells
 * the caller false, closes the dialog and loads a rewarded video. A video watched to the end and
 * not skipped then posts the id to claim the reward. The claim refreshes the game's red-packet and
 * user info, shows the coupon count with no ad, and then shows an interstitial tagged with the id.
 */
package com.dranero.watermelon.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dranero.watermelon.R
import com.dranero.watermelon.ad.InterstitialAdUtils
import com.dranero.watermelon.ad.SimpleRewardVideoAdUtils
import com.dranero.watermelon.manager.CocosManager
import com.dranero.watermelon.view.reward.AdDialogFragment
import com.dranero.watermelon.view.reward.RewardDialogView
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.third.listener.abs.OnGetRewardListener
import com.zendera.module_base.utils.EgouAnimationUtils

/**
 * dissmissCallback gets true after the ad view completes and false when the video path is taken;
 * the plain close icon never calls it.
 */
class SurprisedDialog(
    val context: FragmentActivity, val text: String,
    val id: String, val dissmissCallback: (success: Boolean) -> Unit
) : Dialog(context, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_surprised)
        setCanceledOnTouchOutside(false)
        window?.let {
            it.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        findViewById<TextView>(R.id.tv_text).text = text

        // The delay is posted on the text view, so it runs 2000 ms after creation whether or not
        // the user has acted by then.
        findViewById<TextView>(R.id.tv_text).postDelayed({
            findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
            findViewById<RewardDialogView>(R.id.rewardDialogView).visibility = View.VISIBLE
        },2000)

        findViewById<ImageView>(R.id.iv_close).apply {
            setOnClickListener {
                dismiss()
            }
        }

        // The caller is told of success before the dialog is dismissed.
        findViewById<RewardDialogView>(R.id.rewardDialogView).loadAd(context) {
            dissmissCallback.invoke(true)
            dismiss()
        }
        EgouAnimationUtils.showRepeatBtn(findViewById<ImageView>(R.id.surprised_hongbao_btn), false, 350)
        // The callback and dismiss happen before the video loads, so the dialog is already gone
        // while the video plays; later steps use the activity, not this dialog.
        findViewById<LinearLayout>(R.id.ll_top).setOnClickListener {
            dissmissCallback.invoke(false)
            dismiss()
            SimpleRewardVideoAdUtils.load(
                AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_AD),
                "激励视频-惊喜红包弹窗", object : OnGetRewardListener {
                    override fun getReward(placeId: String?, rewarded: Boolean, isError: Boolean, isSkip: Boolean) {
                        // A reward is claimed only when rewarded is true and isSkip is false;
                        // isError is not checked on its own.
                        if (!isSkip && rewarded) {
                            val paramsMap: MutableMap<String, Any> = HashMap()
                            // The claim sends only the id given to this dialog.
                            paramsMap["id"] = id
                            RetrofitRequest.sendPostRequest(
                                ApiService.getSurprisedReward,
                                paramsMap,
                                object : Subscriber<String>() {
                                    override fun onResult(info: String?) {
                                        CocosManager.updateFlyRedpackedInfo()
                                        CocosManager.refreshUserInfo()
                                        // A null reply is shown as an empty count rather than
                                        // skipped; the game info is refreshed before the dialogs
                                        // open.
                                        AdDialogFragment(false).showHongbaoNoAdDialog(context, info.orEmpty())
                                        // The interstitial's label includes the id, for example id
                                        // 7 gives "插屏-悬浮红包领取-7".
                                        InterstitialAdUtils.showInterstitialAd(
                                            context,
                                            "插屏-悬浮红包领取-${id}"
                                        )
                                    }
                                })
                        }
                    }
                })
        }
    }

    /**
     * Forwards the host's resume to the ad view; the host must call it after the dialog has been
     * created.
     */
    fun onActivityResume() {
        findViewById<RewardDialogView>(R.id.rewardDialogView).onActivityResume()
    }
}
