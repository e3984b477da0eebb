package com.zendera.module_base.third.listener.abs;

import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;

import java.util.List;

/**
 * An ad listener whose callbacks all default to nothing, plus onStartLoad, called when the ad
 * request starts.
 */
public abstract class AbsAdListener implements AdListener {

    public void onStartLoad() {
    }

    @Override
    public void onDataLoadSuccess(List<AdNativeInfoBean> list) {
    }

    @Override
    public void onDataLoadAdFailed(int errorCode, String errorMsg) {
    }

    @Override
    public void onAdViewShow() {
    }

    @Override
    public void onAdViewClick() {
    }

    @Override
    public void onAdClose() {
    }
}
