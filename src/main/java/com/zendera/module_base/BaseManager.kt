package com.zendera.module_base

import android.content.Context
import com.zendera.module_base.base.IUser
import com.zendera.module_base.manager.AppPageManager

/**
 * Holds the callback the app gives the base module (BaseConstants.init).
 */
object BaseManager {
    lateinit var callBack: BaseModuleCallBack

    fun init(cb: BaseModuleCallBack) {
        callBack = cb
    }

    /**
     * Binds the module to the application: every activity is kept on the page stack.
     */
    fun bind() {
        callBack.applicationContext.registerActivityLifecycleCallbacks(AppPageManager.getInstance())
    }

    fun getApplicationContext(): Context {
        return callBack.applicationContext
    }

    fun getIUser(): IUser? {
        return callBack.userInfo
    }
}
