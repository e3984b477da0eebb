package com.zenreren.articlesdk.net.client.callback;

import androidx.annotation.MainThread;

/**
 * The outcome arrives as a plain String, and implementations parse it themselves.
 */
public interface IXzHttpCallback {

    /**
     * 请求成功回调
     * 此方法运行于主线程,禁止做耗时操作
     *
     * @param responseMsg
     */
    @MainThread
    void onReqSuccess(String responseMsg);

    /**
     * 请求失败回调
     * 此方法运行于主线程,禁止做耗时操作
     *
     * @param errorMsg
     */
    @MainThread
    void onReqFailed(String errorMsg);

}
