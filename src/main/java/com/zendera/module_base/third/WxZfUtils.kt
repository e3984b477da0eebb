/*
 * Wraps the article SDK in one object: init registers the application, the WeChat API handle and
 * the account id and key from SdkAccount. initUser then registers a user and reports the result
 * through a callback. openActivity opens the article list only when the SDK core reports that init
 * succeeded, and otherwise only logs.
 */
package com.zendera.module_base.third

import android.app.Activity
import android.app.Application
import com.zendera.module_base.SdkAccount
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.ToastUtils
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.zenreren.articlesdk.XzArticleSdk
import com.zenreren.articlesdk.callback.IXzArticleSdkInitCallback
import com.zenreren.articlesdk.core.XzArticleCoreImpl
import com.zenreren.articlesdk.exception.XzSdkException

object WxZfUtils {
    private var TAG = "WxZfUtils"

    fun getTAG(): String {
        return TAG
    }

    fun init(app: Application, wxApi: IWXAPI) {
        LogUtils.d(TAG, "init")
        XzArticleSdk.get().init(app, wxApi, SdkAccount.WXZF_APP_ID, SdkAccount.WXZF_APP_KEY)
    }


    /**
     * Both numbers go to the SDK as decimal strings, so 42 becomes "42". If XzArticleSdkException
     * is thrown, only the stack trace is printed and initCallback is never called. On initFailed
     * the caller hears first, then the toast and log follow.
     */
    fun initUser(userId: Int, reward: Int, initCallback: (success: Boolean, errMsg: String?) -> Unit) {
        LogUtils.d(TAG, "initUser")
        try {
            XzArticleCoreImpl.get().initUser(
                userId.toString(),
                reward.toString(),
                "水滴",
                object : IXzArticleSdkInitCallback {
                    override fun initSuccess() {
                        initCallback(true, null)
                    }

                    override fun initFailed(errMsg: String) {
                        initCallback(false, errMsg)
                        ToastUtils.show(errMsg)
                        LogUtils.d(TAG, "初始化失败:$errMsg")
                    }
                })
        } catch (e: XzSdkException) {
            e.printStackTrace()
        }
    }

    fun openActivity(activity: Activity) {
        if (XzArticleCoreImpl.get().initIsSuccess()) {
            XzArticleCoreImpl.get().openArticleListActivity(activity)
        } else {
            LogUtils.d(TAG, "初始化没有成功")
        }
    }
}
