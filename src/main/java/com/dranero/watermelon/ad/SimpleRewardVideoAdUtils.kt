package com.dranero.watermelon.ad

import android.app.Activity
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dranero.sspsdk.ads.SdkRewardVideoAd
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.dranero.sspsdk.callback.AdListener
import com.dranero.sspsdk.callback.RewardVideoListener
import com.dranero.watermelon.view.reward.AdDialogFragment
import com.eightbitlab.rxbus.Bus
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BuryPointButtonViewQuery
import com.zendera.module_base.manager.AppPageManager
import com.zendera.module_base.third.listener.abs.AbsAdListener
import com.zendera.module_base.third.listener.abs.OnGetRewardListener

/**
 * 激励视频
 */
object SimpleRewardVideoAdUtils {
    /** Seconds that must pass after a rewarded video before the next one. */
    private const val VIDEO_INTERVAL_SECONDS = 30L
    private var lastRewardTime = 0L
    private var hasRewarded = false

    /**
     * Seconds left of the cool-down after the last rewarded video; 0 when a video may play.
     */
    fun playVideoAdRemainSpace(): Long {
        if (!hasRewarded) return 0
        val passed = (SystemClock.elapsedRealtime() - lastRewardTime) / 1000
        return (VIDEO_INTERVAL_SECONDS - passed).coerceAtLeast(0)
    }

    fun load(placeId: String, describe: String, listener: OnGetRewardListener): SdkRewardVideoAd? {
        return load(placeId, describe, listener, null, true, true)
    }

    /**
     * Loads the video of placeId in the current activity and plays it once loaded. When it ends the
     * listener gets (placeId, rewarded, error, ended without reward: error or skip). adListener
     * also gets every ad event. showFailedDialog shows the video-failed dialog when loading fails;
     * isDailyVideo counts a rewarded video for the daily video task (Bus 6). Null, with an error
     * to the listener, when no activity is showing.
     */
    fun load(
        placeId: String,
        describe: String,
        listener: OnGetRewardListener,
        adListener: AbsAdListener?,
        showFailedDialog: Boolean,
        isDailyVideo: Boolean
    ): SdkRewardVideoAd? {
        val activity: Activity? = AppPageManager.getInstance().currentActivity()
        if (activity == null || activity.isFinishing) {
            listener.getReward(placeId, false, true, true)
            return null
        }
        var rewarded = false
        val rewardVideoAd = SdkRewardVideoAd(activity, placeId, RewardVideoListener {
            rewarded = true
            hasRewarded = true
            lastRewardTime = SystemClock.elapsedRealtime()
            if (isDailyVideo) Bus.send(6)
        })
        rewardVideoAd.setAdListener(object : AdListener {
            override fun onDataLoadSuccess(list: List<AdNativeInfoBean>?) {
                recordAdEvent(activity, describe, BuryPointButtonViewQuery.AD.onAdLoad, "onDataLoadSuccess")
                adListener?.onDataLoadSuccess(list)
                rewardVideoAd.showAd(activity)
            }

            override fun onDataLoadAdFailed(errorCode: Int, errorMsg: String?) {
                recordAdEvent(activity, describe, BuryPointButtonViewQuery.AD.onAdError, "onDataLoadAdFailed-->$errorCode-$errorMsg")
                adListener?.onDataLoadAdFailed(errorCode, errorMsg)
                listener.getReward(placeId, false, true, true)
                if (showFailedDialog && activity is FragmentActivity) {
                    AdDialogFragment().showVideoFailedDialog(activity)
                }
            }

            override fun onAdViewShow() {
                recordAdEvent(activity, describe, BuryPointButtonViewQuery.AD.onAdViewShow, "onAdViewShow")
                adListener?.onAdViewShow()
            }

            override fun onAdViewClick() {
                recordAdEvent(activity, describe, BuryPointButtonViewQuery.AD.onAdViewClick, "onAdViewClick")
                adListener?.onAdViewClick()
            }

            override fun onAdClose() {
                recordAdEvent(activity, describe, BuryPointButtonViewQuery.AD.onAdClose, "onAdClose")
                adListener?.onAdClose()
                // Closed before the reward counts as skipped.
                listener.getReward(placeId, rewarded, false, !rewarded)
            }
        })
        recordAdEvent(activity, describe, BuryPointButtonViewQuery.AD.onAdRequest, "onAdRequest")
        adListener?.onStartLoad()
        rewardVideoAd.loadAd()
        return rewardVideoAd
    }

}

/**
 * Records one stage of an ad as a view-show event tagged with describe.
 */
internal fun recordAdEvent(activity: Activity, describe: String, name: String, itemName: String) {
    val show = BuryPointForViewShow.createBuryPointForViewShow(name, activity.javaClass)
    show.itemId = describe
    show.itemName = itemName
    BuryingPointConstantUtils.viewShow(activity, show)
}
