// Stand-in for the ad SDK's (com.dranero.sspsdk) full-screen video ad.
package com.dranero.sspsdk.ads;

import android.app.Activity;

import com.dranero.sspsdk.callback.RewardVideoListener;

public class SdkFullScreenVideo extends SdkVideoAd {
    public SdkFullScreenVideo(Activity activity, String placeId, RewardVideoListener rewardListener) {
        super(placeId, rewardListener);
    }
}
