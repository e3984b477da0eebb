// Stand-in for the ad SDK (com.dranero.sspsdk): what its ad types share. An ad loads at once, unless
// it has no place id.
package com.dranero.sspsdk.ads;

import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;

import java.util.Collections;

public abstract class SdkAd {
    protected final String placeId;
    protected AdListener adListener;

    SdkAd(String placeId) {
        this.placeId = placeId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (placeId == null || placeId.isEmpty()) {
            if (adListener != null) adListener.onDataLoadAdFailed(-1, "no ad place id");
            return;
        }
        if (adListener != null) {
            adListener.onDataLoadSuccess(Collections.singletonList(
                    new AdNativeInfoBean(placeId, getClass().getSimpleName() + " " + placeId)));
        }
        onLoaded();
    }

    /** What the ad does once loaded. */
    void onLoaded() {
    }
}
