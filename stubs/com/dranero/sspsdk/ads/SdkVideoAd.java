// Stand-in for the ad SDK (com.dranero.sspsdk): a video that, shown, plays to its end at once.
package com.dranero.sspsdk.ads;

import android.app.Activity;

import com.dranero.sspsdk.callback.RewardVideoListener;

public abstract class SdkVideoAd extends SdkAd {
    private final RewardVideoListener rewardListener;

    SdkVideoAd(String placeId, RewardVideoListener rewardListener) {
        super(placeId);
        this.rewardListener = rewardListener;
    }

    public void showAd(Activity activity) {
        if (adListener != null) adListener.onAdViewShow();
        if (rewardListener != null) rewardListener.onReward(placeId);
        if (adListener != null) adListener.onAdClose();
    }
}
