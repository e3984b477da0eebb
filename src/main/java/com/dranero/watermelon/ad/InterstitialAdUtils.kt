package com.dranero.watermelon.ad

import android.app.Activity
import com.dranero.sspsdk.ads.SdkInterstitialAd
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.dranero.sspsdk.callback.AdListener
import com.zendera.module_base.burypoint.BuryPointButtonViewQuery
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
            override fun onDataLoadSuccess(list: List<AdNativeInfoBean>?) {
                interstitialAd.showAd(activity)
                recordAdEvent(activity, describe, BuryPointButtonViewQuery.AD.onAdLoad, "onDataLoadSuccess")
            }

            override fun onDataLoadAdFailed(errorCode: Int, errorMsg: String?) {
                recordAdEvent(activity, describe, BuryPointButtonViewQuery.AD.onAdError, "onDataLoadAdFailed-->$errorCode-$errorMsg")
            }

            override fun onAdViewShow() {
                recordAdEvent(activity, describe, BuryPointButtonViewQuery.AD.onAdViewShow, "onAdViewShow")
            }

            override fun onAdViewClick() {
                recordAdEvent(activity, describe, BuryPointButtonViewQuery.AD.onAdViewClick, "onAdViewClick")
            }

            override fun onAdClose() {
                recordAdEvent(activity, describe, BuryPointButtonViewQuery.AD.onAdClose, "onAdClose")
            }
        })
        interstitialAd.loadAd()
    }
}
