// Stand-in for the ad SDK's (com.dranero.sspsdk) native express ad view: an empty view.
package com.dranero.sspsdk.ads.view;

import android.content.Context;
import android.widget.FrameLayout;

public class EAdNativeExpressView extends FrameLayout {
    public EAdNativeExpressView(Context context) {
        super(context);
    }
}
