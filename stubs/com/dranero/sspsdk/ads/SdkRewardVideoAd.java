// Stand-in for the ad SDK's (com.dranero.sspsdk) reward video ad.
package com.dranero.sspsdk.ads;

import android.app.Activity;

import com.dranero.sspsdk.callback.RewardVideoListener;

public class SdkRewardVideoAd extends SdkVideoAd {
    public SdkRewardVideoAd(Activity activity, String placeId, RewardVideoListener rewardListener) {
        super(placeId, rewardListener);
    }
}
