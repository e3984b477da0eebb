package com.dranero.watermelon.ad

import android.app.Activity
import com.dranero.sspsdk.ads.SdkInterstitialAd
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.dranero.sspsdk.callback.AdListener
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService

/**
 * 插屏广告
 */
object InterstitialAdUtils {

    fun showInterstitialAd(activity: Activity, describe: String) {
        justShowInterstitialAd(activity, describe)
    }

    /**
     * Loads and immediately shows an interstitial; every stage is logged as a view-show event
     * tagged with describe. Nothing is shown without an activity or while it is finishing.
     */
    fun justShowInterstitialAd(activity: Activity?, describe: String) {
        if (activity == null || activity.isFinishing) return
        val adPlaceId = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_INSERT_AD)
        val interstitialAd = SdkInterstitialAd(activity, adPlaceId)
        interstitialAd.setAdListener(object : AdListener {
            override fun onDataLoadSuccess(p0: List<AdNativeInfoBean>?) {
                interstitialAd.showAd(activity)
                recordAdEvent(activity, describe, BusyPointButtonViewQuery.AD.onAdLoad, "onDataLoadSuccess")
            }

            override fun onDataLoadAdFailed(p0: Int, p1: String?) {
                recordAdEvent(activity, describe, BusyPointButtonViewQuery.AD.onAdError, "onDataLoadAdFailed-->$p0-$p1")
            }

            override fun onAdViewShow() {
                recordAdEvent(activity, describe, BusyPointButtonViewQuery.AD.onAdViewShow, "onAdViewShow")
            }

            override fun onAdViewClick() {
                recordAdEvent(activity, describe, BusyPointButtonViewQuery.AD.onAdViewClick, "onAdViewClick")
            }

            override fun onAdClose() {
                recordAdEvent(activity, describe, BusyPointButtonViewQuery.AD.onAdClose, "onAdClose")
            }
        })
        interstitialAd.loadAd()
    }
}
