package com.dranero.watermelon

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.dranero.watermelon.notify.NotifycationUtil
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zendera.module_base.SdkAccount
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.third.WxZfUtils

class GameApplication : Application() {

    companion object {
        private lateinit var instance: GameApplication

        @JvmStatic
        fun getApplication(): GameApplication {
            return instance
        }
    }

    private var screenOffReceiver: BroadcastReceiver? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        BaseConstants.init(this)
        WxZfUtils.init(this, WXAPIFactory.createWXAPI(this, SdkAccount.WXZF_APP_ID, true))
    }

    /**
     * When the screen turns off, the ongoing game notification is shown (if the user has it on).
     */
    fun listenForScreenTurningOff() {
        if (screenOffReceiver != null) {
            return
        }
        screenOffReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                NotifycationUtil(this@GameApplication).showNotification()
            }
        }
        registerReceiver(screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
    }
}
