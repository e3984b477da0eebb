/*
 * Hosts one of several prebuilt reward dialogs inside a DialogFragment, so each dialog follows the
 * activity's fragment lifecycle. Each show method builds its Dialog into its own field and then
 * calls show with a tag. show stores that tag in myTag, and onCreateDialog and onResume use myTag
 * to pick the same dialog again. When ifShowAd is true, onCreate asks the server which ad to play
 * on close, and onDestroy notifies the callback and then plays a full-screen video or an
 * interstitial ad according to the stored adType.
 */
package com.dranero.watermelon.view.reward

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.dranero.watermelon.ad.FullScreenAdUtils
import com.dranero.watermelon.ad.InterstitialAdUtils
import com.dranero.watermelon.view.dialog.HongbaoNoAdDialog
import com.dranero.watermelon.view.dialog.HongbaoRewardDialog
import com.dranero.watermelon.view.dialog.NormalRewardDialog
import com.dranero.watermelon.view.dialog.SurprisedDialog
import com.dranero.watermelon.view.dialog.VideoFailedDialog
import com.dranero.watermelon.view.reward.vo.DismissAdVo
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber

class AdDialogFragment() : DialogFragment() {
    /**
     * The no-argument constructor leaves ifShowAd true; this one lets callers turn off the close
     * ad before onCreate reads the flag.
     */
    constructor(ifShowAd: Boolean) : this() {
        this.ifShowAd = ifShowAd
    }

    companion object {
        /**
         * Each tag is both the FragmentManager tag and the selector in onCreateDialog and
         * onResume, so each must stay unique and match a branch there.
         */
        const val TAG_NORMAL = "tag_normal"
        const val TAG_SURPRISED = "tag_surprised"
        const val TAG_HONGBAO_REWARD = "tag_hongbao_reward"
        const val TAG_HONGBAO_NOAD = "tag_hongbao_noad"
        const val TAG_VIDEO_FAILED = "tag_video_failed"
        const val TAG_TT_DIALOG = "tag_toutiao_dialog"
    }

    /**
     * Only the field that matches the tag passed to show is ever assigned, and reading any other
     * one throws, so these fields are read only through myTag.
     */
    private lateinit var normalRewardDialog: NormalRewardDialog
    private lateinit var surprisedDialog: SurprisedDialog
    private lateinit var hongbaoRewardDialog: HongbaoRewardDialog
    private lateinit var hongbaoNoAdDialog: HongbaoNoAdDialog
    private lateinit var videoFailedDialog: VideoFailedDialog
    private lateinit var toutiaoAdDialog: ToutiaoAdDialog

    private var onCallBack: OnCallBack? = null
    private var myTag: String? = null
    private var ifShowAd = true
    /**
     * 0 means no close ad; getCloseAd may change it to 1 for a full-screen video or 2 for an
     * interstitial.
     */
    private var adType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request is asynchronous, so if its result arrives after onDestroy, adType is still 0
        // and no ad is shown.
        if (ifShowAd) getCloseAd()
    }

    /**
     * 普通奖励弹窗
     */
    fun showNormalRewardDialog(activity: FragmentActivity, number: String) {
        normalRewardDialog = NormalRewardDialog(activity, "恭喜获得", number, "元", "直接存入余额")
        show(activity.supportFragmentManager, TAG_NORMAL)
    }

    fun showNormalRewardDialog(
        activity: FragmentActivity,
        title: String,
        number: String,
        unit: String,
        desc: String
    ) {
        normalRewardDialog = NormalRewardDialog(activity, title, number, unit, desc)
        show(activity.supportFragmentManager, TAG_NORMAL)
    }

    /**
     * 惊喜到账弹窗
     */
    fun showSurprisedDialog(activity: FragmentActivity, text: String, id: String) {
        // The callback writes ifShowAd directly, so the last value it passes decides whether
        // onDestroy plays a close ad.
        surprisedDialog = SurprisedDialog(activity, text, id) { ifShowAd = it }
        show(activity.supportFragmentManager, TAG_SURPRISED)
    }

    /**
     * 点击红包弹窗
     */
    fun showQuickClickDialog(activity: FragmentActivity) {
        hongbaoRewardDialog = HongbaoRewardDialog(activity)
        show(activity.supportFragmentManager, TAG_HONGBAO_REWARD)
    }

    /**
     * 无广告弹窗
     */
    fun showHongbaoNoAdDialog(activity: FragmentActivity, num: String) {
        hongbaoNoAdDialog = HongbaoNoAdDialog(activity, num)
        show(activity.supportFragmentManager, TAG_HONGBAO_NOAD)
    }


    fun showVideoFailedDialog(activity: FragmentActivity) {
        // The dialog is only built and shown once the request returns; a null result and a failed
        // request both fall back to type 1.
        RetrofitRequest.sendGetRequest(ApiService.maxVideo, null,
            object : Subscriber<Int?>() {
                override fun onResult(type: Int?) {
                    val type = type ?: 1
                    videoFailedDialog = VideoFailedDialog(activity, type)
                    show(activity.supportFragmentManager, TAG_VIDEO_FAILED)
                }

                override fun onAfterFailure(code: Int, errorMsg: String?) {
                    videoFailedDialog = VideoFailedDialog(activity, 1)
                    show(activity.supportFragmentManager, TAG_VIDEO_FAILED)
                }
            })
    }

    /**
     * 头条广告弹窗
     */
    fun showToutiaoDialog(
        activity: FragmentActivity,
        rewardType: Int,
        rewardNum: String,
        watchVideo: () -> Unit,
        onDissClick: () -> Unit
    ) {
        toutiaoAdDialog = ToutiaoAdDialog(activity, rewardType, rewardNum, watchVideo, onDissClick)
        show(activity.supportFragmentManager, TAG_TT_DIALOG)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // show sets myTag before it commits the transaction, so here it names the field the
        // matching show method just filled. A null or unknown tag falls back to the plain
        // framework dialog.
        return myTag?.let {
            when (it) {
                TAG_NORMAL -> normalRewardDialog
                TAG_SURPRISED -> surprisedDialog
                TAG_HONGBAO_REWARD -> hongbaoRewardDialog
                TAG_HONGBAO_NOAD -> hongbaoNoAdDialog
                TAG_VIDEO_FAILED -> videoFailedDialog
                TAG_TT_DIALOG -> toutiaoAdDialog
                else -> super.onCreateDialog(savedInstanceState)
            }
        } ?: super.onCreateDialog(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback runs before the ad check, so callers are notified even when ifShowAd is
        // false or adType is 0.
        onCallBack?.dismiss()
        if (!ifShowAd) return
        if (adType == 1) {
            // Any adType other than 1 or 2, including the default 0, shows nothing.
            FullScreenAdUtils.showFullScreenAd(
                "弹窗关闭-全屏视频",
                requireActivity()
            ) {}
        } else if (adType == 2) {
            InterstitialAdUtils.justShowInterstitialAd(activity, "弹窗关闭-插屏")
        }
    }

    override fun onResume() {
        super.onResume()
        // Only these five tags forward the resume; TAG_HONGBAO_NOAD and unknown tags do nothing
        // here.
        myTag?.let {
            when (it) {
                TAG_NORMAL -> normalRewardDialog.onResume()
                TAG_SURPRISED -> surprisedDialog.onActivityResume()
                TAG_HONGBAO_REWARD -> hongbaoRewardDialog.onResume()
                TAG_VIDEO_FAILED -> videoFailedDialog.onResume()
                TAG_TT_DIALOG -> toutiaoAdDialog.onResume()
            }
        }
    }

    private fun getCloseAd() {
        RetrofitRequest.sendGetRequest(ApiService.isDissmissShow,
            null,
            object : Subscriber<DismissAdVo?>() {
                override fun onResult(vo: DismissAdVo?) {
                    // adType only changes when the server flag is set; a null body or a false flag
                    // leaves it at 0.
                    if (vo != null && vo.flag) adType = vo.type //type为1是全屏视频，为2是插屏
                }
            })
    }

    fun setOnCallBack(onCallBack: OnCallBack?) {
        this.onCallBack = onCallBack
    }

    /**
     * Replaces DialogFragment.show so the add is committed with commitAllowingStateLoss, which
     * does not throw if the activity has already saved its state.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        myTag = tag
        try {
            // The library's show sets these private flags before adding the fragment, and this
            // override skips that code, so they are set by reflection. If the fields cannot be
            // found or set, the exception is only printed and the fragment is still added.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            val shownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            dismissed.isAccessible = true
            shownByMe.isAccessible = true
            dismissed.setBoolean(this, false)
            shownByMe.setBoolean(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * 弹窗消失回调
     */
    interface OnCallBack {
        fun dismiss()
    }
}
