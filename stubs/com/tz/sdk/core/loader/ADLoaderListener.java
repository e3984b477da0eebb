// Stand-in for the coral ad SDK's (com.tz.sdk.core) loader callback.
package com.tz.sdk.core.loader;

import com.tz.sdk.core.ad.CoralAD;

import java.util.List;

public interface ADLoaderListener {
    void onAdLoaded(List<CoralAD> ads);

    void onAdFailed(String msg);
}
