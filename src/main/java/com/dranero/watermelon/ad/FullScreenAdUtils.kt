/*
 * Loads and shows one full-screen video ad for the GY_FULL_AD placement, and records a tracking
 * event at each stage. showFullScreenAd builds the SDK video, registers a listener, then calls
 * loadAd. The listener calls showAd as soon as data arrives. Each callback sends a view-show event
 * whose itemId is the caller's describe text and whose itemName names the stage. The caller's
 * close callback runs only after the close event is logged, and the failure path never calls it.
 */
package com.dranero.watermelon.ad

import android.app.Activity
import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dranero.sspsdk.ads.SdkFullScreenVideo
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.dranero.sspsdk.callback.AdListener
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BuryPointButtonViewQuery
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService

/**
 * 全屏广告
 */
object FullScreenAdUtils {
    /**
     * activity is both the host the ad is shown in and the page class reported in every tracking
     * event. describe only labels those events.
     */
    fun showFullScreenAd(describe: String, activity: Activity,onAdCloseCallback:()->Unit) {
        val adPlaceId = AppAdManger.instance.getAdPlaceId(AppAdService.GY_FULL_AD)
        val fullScreenVideo = SdkFullScreenVideo(activity, adPlaceId, null)
        // The listener is registered before loadAd below, because the load result arrives only
        // through these callbacks.
        fullScreenVideo.setAdListener(object : AdListener {
            override fun onDataLoadSuccess(list: List<AdNativeInfoBean>?) {
                // The ad is shown inside the load callback, so it appears as soon as it is ready.
                // The load event is logged after showAd returns.
                fullScreenVideo.showAd(activity)
                val show =
                        BuryPointForViewShow.createBuryPointForViewShow(BuryPointButtonViewQuery.AD.onAdLoad, activity.javaClass)
                show.itemId = describe
                show.itemName = "onDataLoadSuccess"
                BuryingPointConstantUtils.viewShow(activity, show)
            }

            override fun onDataLoadAdFailed(errorCode: Int, errorMsg: String?) {
                val show =
                        BuryPointForViewShow.createBuryPointForViewShow(BuryPointButtonViewQuery.AD.onAdError, activity.javaClass)
                show.itemId = describe
                // For example, code 3 with message "timeout" gives
                // "onDataLoadAdFailed-->3-timeout", and a null message prints as "null".
                show.itemName = "onDataLoadAdFailed-->$errorCode-$errorMsg"
                BuryingPointConstantUtils.viewShow(activity, show)
            }

            override fun onAdViewShow() {
                val show =
                        BuryPointForViewShow.createBuryPointForViewShow(BuryPointButtonViewQuery.AD.onAdViewShow, activity.javaClass)
                show.itemId = describe
                show.itemName = "onAdViewShow"
                BuryingPointConstantUtils.viewShow(activity, show)
            }

            override fun onAdViewClick() {
                val show =
                        BuryPointForViewShow.createBuryPointForViewShow(BuryPointButtonViewQuery.AD.onAdViewClick, activity.javaClass)
                show.itemId = describe
                show.itemName = "onAdViewClick"
                BuryingPointConstantUtils.viewShow(activity, show)
            }

            override fun onAdClose() {
                val show =
                        BuryPointForViewShow.createBuryPointForViewShow(BuryPointButtonViewQuery.AD.onAdClose, activity.javaClass)
                show.itemId = describe
                show.itemName = "onAdClose"
                BuryingPointConstantUtils.viewShow(activity, show)
                // onAdClose is the only place the callback is invoked, so a failed load never
                // reaches it.
                onAdCloseCallback()
            }
        })
        // This call starts the request. Everything after it happens in the listener callbacks
        // above.
        fullScreenVideo.loadAd()
    }
}
