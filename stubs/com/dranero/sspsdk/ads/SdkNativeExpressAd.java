// Stand-in for the ad SDK's (com.dranero.sspsdk) native express ad: a load gives an empty ad view of
// the asked size.
package com.dranero.sspsdk.ads;

import android.app.Activity;

import com.dranero.sspsdk.ads.view.EAdNativeExpressView;

public class SdkNativeExpressAd extends SdkAd {
    private final Activity activity;
    private final int width;
    private final int height;
    private EAdNativeExpressView expressView;

    public SdkNativeExpressAd(Activity activity, String placeId, int width, int height) {
        super(placeId);
        this.activity = activity;
        this.width = width;
        this.height = height;
    }

    @Override
    public void loadAd() {
        // The view exists before the success callback, which may fetch it.
        expressView = null;
        if (placeId != null && !placeId.isEmpty()) {
            expressView = new EAdNativeExpressView(activity);
            expressView.setMinimumWidth(width);
            expressView.setMinimumHeight(height);
        }
        super.loadAd();
    }

    public EAdNativeExpressView getExpressView() {
        return expressView;
    }
}
