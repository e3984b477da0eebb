// Stand-in for the ad SDK's (com.dranero.sspsdk) load and show callback.
package com.dranero.sspsdk.callback;

import com.dranero.sspsdk.bean.AdNativeInfoBean;

import java.util.List;

public interface AdListener {
    void onDataLoadSuccess(List<AdNativeInfoBean> list);

    void onDataLoadAdFailed(int errorCode, String errorMsg);

    void onAdViewShow();

    void onAdViewClick();

    void onAdClose();
}
