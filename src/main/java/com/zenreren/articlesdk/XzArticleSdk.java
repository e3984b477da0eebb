package com.zenreren.articlesdk;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Entry of the article SDK: keeps the app's credentials for the SDK's server.
 */
public class XzArticleSdk {

    /**
     * The SDK's server; a run or test points it at its own server.
     */
    public static String SERVER_URL = "https://article.example";

    private static final XzArticleSdk INSTANCE = new XzArticleSdk();

    private Application application;
    private IWXAPI wxApi;
    private String appId;
    private String appKey;

    public static XzArticleSdk get() {
        return INSTANCE;
    }

    public void init(Application application, IWXAPI wxApi, String appId, String appKey) {
        this.application = application;
        this.wxApi = wxApi;
        this.appId = appId;
        this.appKey = appKey;
    }

    public boolean isInit() {
        return application != null;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
