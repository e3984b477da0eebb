// Stand-in for the ad SDK's (com.dranero.sspsdk) reward callback: the video was watched to its end.
package com.dranero.sspsdk.callback;

public interface RewardVideoListener {
    void onReward(String placeId);
}
