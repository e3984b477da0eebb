// Stand-in for the ad SDK's (com.dranero.sspsdk) splash ad: once loaded it shows an empty ad view in
// its container and closes on the next turn of the main looper.
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.dranero.sspsdk.ads.view.EAdNativeExpressView;

public class SdkSplashAd extends SdkAd {
    private final ViewGroup container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EAdNativeExpressView adView;

    public SdkSplashAd(Activity activity, String placeId, ViewGroup container) {
        super(placeId);
        this.container = container;
    }

    @Override
    void onLoaded() {
        adView = new EAdNativeExpressView(container.getContext());
        container.addView(adView);
        if (adListener != null) adListener.onAdViewShow();
        handler.post(() -> {
            if (adListener != null) adListener.onAdClose();
        });
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
        if (adView != null) container.removeView(adView);
        adView = null;
        adListener = null;
    }
}
