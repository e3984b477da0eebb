// Stand-in for the ad SDK's (com.dranero.sspsdk) manager: keeps the user and app ids it is given.
package com.dranero.sspsdk.sdk;

import java.util.HashMap;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    private String userId;
    private String appChannel;
    private HashMap<String, String> moreAppInfo = new HashMap<>();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void saveUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void saveAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setMoreAppInfo(HashMap<String, String> moreAppInfo) {
        this.moreAppInfo = moreAppInfo;
    }

    public HashMap<String, String> getMoreAppInfo() {
        return moreAppInfo;
    }
}
