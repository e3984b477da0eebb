package com.zendera.module_base;

import android.app.Application;

import com.zendera.module_base.base.IUser;

/**
 * What the app hands the base module: build flag, server address, context and the session.
 */
public interface BaseModuleCallBack {
    boolean isDebug();

    String getBaseUrl();

    Application getApplicationContext();

    String getToken();

    IUser getUserInfo();
}
