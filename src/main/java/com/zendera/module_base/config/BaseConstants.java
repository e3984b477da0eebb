/*
 * Supplies the base module's settings to BaseManager: the debug flag, the API base URL, the stored
 * Application, and the token and user read from UserManager. init must run once with the
 * Application before getApplicationContext returns anything but null.
 */
package com.zendera.module_base.config;

import android.app.Application;

import com.zendera.module_base.BaseManager;
import com.zendera.module_base.BaseModuleCallBack;
import com.zendera.module_base.base.IUser;
import com.zendera.module_base.manager.user.UserManager;
import com.zendera.module_base.utils.MultiChannelSharedUtil;

public class BaseConstants implements BaseModuleCallBack {
    public static final boolean isDebug = false;
    public static String BaseUrl = "https://api.example";

    public static String TASK_URL_BASE = "https://task.example";
    private static Application mApplication;
    public static String GameUrl = TASK_URL_BASE;
    public static String USER_AGREEMENT = TASK_URL_BASE +"/#/wadxg/CostAgreement";
    public static String USER_PRIVACY = TASK_URL_BASE +"/#/wadxg/privacy_agreement";
    public static String CLOUD_AGREEMENT = TASK_URL_BASE +"/#/CostAgreement";
    public static String INVITE_RULER = TASK_URL_BASE+"/#/wadxg/invitationRule0";
    public static String PLAY_RULER = TASK_URL_BASE+"/#/wadxg/invitationRule";

    public static void init(Application mContext) {
        // Stored first, so getApplicationContext already returns it when BaseManager.init and bind
        // run.
        mApplication = mContext;
        BaseManager.INSTANCE.init(new BaseConstants());
        BaseManager.INSTANCE.bind();
    }

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public String getBaseUrl() {
        // isDebug is a constant false, so this branch is never taken and BaseUrl is returned; in
        // debug it would read key BASE_API_URL, falling back to BaseUrl.
        if (isDebug()) {
            return (String) MultiChannelSharedUtil.getParam(getApplicationContext(), "BASE_API_URL", BaseUrl);
        } else {
            return BaseUrl;
        }
    }

    @Override
    public Application getApplicationContext() {
        return mApplication;
    }

    @Override
    public String getToken() {
        return UserManager.INSTANCE.getToken();
    }

    @Override
    public IUser getUserInfo() {
        return UserManager.INSTANCE.getUserInfo();
    }
}
