// Stand-in for the ad SDK's (com.dranero.sspsdk) interstitial ad: shown, it reports show and close.
package com.dranero.sspsdk.ads;

import android.app.Activity;

public class SdkInterstitialAd extends SdkAd {
    public SdkInterstitialAd(Activity activity, String placeId) {
        super(placeId);
    }

    public void showAd(Activity activity) {
        if (adListener != null) adListener.onAdViewShow();
        if (adListener != null) adListener.onAdClose();
    }
}
