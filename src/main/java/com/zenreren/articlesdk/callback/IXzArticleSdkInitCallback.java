package com.zenreren.articlesdk.callback;

/**
 * Outcome of XzArticleCoreImpl.initUser, on the main thread.
 */
public interface IXzArticleSdkInitCallback {

    void initSuccess();

    void initFailed(String errMsg);
}
