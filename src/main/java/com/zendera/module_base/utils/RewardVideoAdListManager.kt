package com.zendera.module_base.utils

import android.app.Activity
import com.dranero.sspsdk.ads.SdkRewardVideoAd
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.dranero.sspsdk.callback.AdListener

/**
 * Preloads a reward video for every ad place added, so that the first play need not wait.
 */
class RewardVideoAdListManager private constructor() {

    companion object {
        private val manager = RewardVideoAdListManager()

        @JvmStatic
        fun getInstance(): RewardVideoAdListManager = manager
    }

    private val adPlaces = mutableListOf<String>()
    /** Loaded ads by place id; a place whose load failed is dropped and loads again next time. */
    private val loadedAds = mutableMapOf<String, SdkRewardVideoAd>()

    fun isAdPlaceEmpty(): Boolean = adPlaces.isEmpty()

    fun addAdPlace(placeId: String) {
        if (!adPlaces.contains(placeId)) {
            adPlaces.add(placeId)
        }
    }

    fun startLoadAd(activity: Activity) {
        for (placeId in adPlaces) {
            if (loadedAds.containsKey(placeId)) continue
            val ad = SdkRewardVideoAd(activity, placeId, null)
            loadedAds[placeId] = ad
            ad.setAdListener(object : AdListener {
                override fun onDataLoadSuccess(list: List<AdNativeInfoBean>?) {
                    LogUtils.d("RewardVideoAdList", "preloaded $placeId")
                }

                override fun onDataLoadAdFailed(errorCode: Int, errorMsg: String?) {
                    loadedAds.remove(placeId)
                    LogUtils.d("RewardVideoAdList", "preload $placeId failed: $errorCode $errorMsg")
                }

                override fun onAdViewShow() {}

                override fun onAdViewClick() {}

                override fun onAdClose() {}
            })
            ad.loadAd()
        }
    }
}
