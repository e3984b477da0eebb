package com.dranero.watermelon.view.reward.vo

/**
 * Reply of /system/config/showFullOrInterstitialAd: the ad shown when a reward dialog closes.
 * type 1 is a full-screen video, 2 an interstitial; it counts only while flag is true.
 */
class DismissAdVo {
    var flag: Boolean = false
    var type: Int = 0
}
