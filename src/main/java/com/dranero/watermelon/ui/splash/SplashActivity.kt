/*
 * Shows a splash screen that asks for runtime permissions, then either sends a first-time user
 * straight to the login screen or loads a splash ad. In the ad case it leaves when the ad closes,
 * fails to load, or an 8-second timeout passes with no ad callback. Ad callbacks and the timeout
 * post messages to MyHandler, which calls back into the activity on the main thread through a weak
 * reference. Two flags are shared: isAdResponse stops the timeout from acting, and isSplashFinish
 * lets splashFinish proceed. goMainPage clears pending messages, checks the device with
 * AppCheatManager, and opens the game or the login screen depending on login state.
 */
package com.dranero.watermelon.ui.splash

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.dranero.sspsdk.ads.SdkSplashAd
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.dranero.sspsdk.callback.AdListener
import com.dranero.watermelon.GameApplication
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.login.LoginWxActivity
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.manager.AppConfigManager
import com.zendera.module_base.manager.AppPageManager
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.manager.cheat.AppCheatManager
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.CommonSharedUtils
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.ToastUtils
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

import java.lang.ref.WeakReference
import java.util.UUID

import org.cocos2dx.javascript.AppActivity

class SplashActivity : AppCompatActivity() {
    private val TAG = "SplashActivity"
    private val IS_FIRST_OPEN = "is_first_open"

    /**
     * Set true by the ad show, load-success and load-failure callbacks; once true, onAdTimeout
     * does nothing.
     */
    private var isAdResponse = false
    private var mHandler: MyHandler? = null
    private var isFirstOpen = false
    /**
     * Set by onAdClose or onDataLoadAdFailed just before message 1 is sent; splashFinish navigates
     * only while it is true, and goMainPage resets it to false after finishing.
     */
    private var isSplashFinish = false
    private var splashAd: SdkSplashAd? = null
    protected var sessionId: String? = null
    protected var showTime: String? = null
    /**
     * Timestamp taken in onResume; onStop subtracts it from the current time, so a resume at 1000
     * ms and a stop at 4500 ms gives showTime "3500".
     */
    private var showTimeStart: Long = 0
    private var adPlace: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        mHandler = MyHandler(this)
        // Both branches continue to initPermission, so a Wi-Fi proxy only adds a debug toast
        // before the normal startup.
        if (AppUtils.isWifiProxy(this)) {
            ToastUtils.debugShow("请勿使用代理尝试抓包！")
            initPermission()
        } else {
            initPermission()
        }
        GameApplication.getApplication().listenForScreenTurningOff()
    }

    private fun initPermission() {
        AndPermission.with(this)
            .runtime()
            .permission(
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
            .onGranted(Action<List<String?>> { init() })
            .onDenied(Action<List<String?>> { init() })
            .start()
    }

    private fun init() {
        AppConfigManager.getAppConfig()
        UserManager.appOpenPoint()

        // The stored flag defaults to true when it is absent, so a fresh install takes the
        // first-open path once, and the flag is written as false before jumping.
        isFirstOpen =
            CommonSharedUtils.getBoolean(applicationContext, IS_FIRST_OPEN, true)
        if (isFirstOpen) {
            CommonSharedUtils.putBoolean(applicationContext, IS_FIRST_OPEN, false)
            // First open skips the ad and the timeout entirely.
            firstJump()
        } else {
            loadAdData()
            if (mHandler != null) {
                // Fallback: message 3 fires after 8000 ms, and onAdTimeout acts only if no ad
                // callback has set isAdResponse by then.
                mHandler!!.postDelayed(object : Runnable{
                    override fun run() {
                        if (mHandler != null) {
                            mHandler!!.sendEmptyMessage(3)
                        }
                    }

                }, 8000)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // 记录开屏显示时间
        showTime = (System.currentTimeMillis() - showTimeStart).toString()
        LogUtils.d(TAG, "======开屏显示时间=" + showTime)
        // The close event is sent only when UserManager has user info, the same condition onResume
        // uses for the open event, so each close pairs with the sessionId made at the last resume.
        if (UserManager.getUserInfo() != null) {
            BuryingPointConstantUtils.pageClose(this, pageName, sessionId, showTime, "", "")
        }
    }

    override fun onResume() {
        super.onResume()
        if (UserManager.getUserInfo() != null) {
            // A fresh id on every resume ties each open event to the close event sent from the
            // following onStop.
            sessionId = UUID.randomUUID().toString()
            BuryingPointConstantUtils.pageOpen(this, pageName, "", sessionId, "", "")
        }
        showTimeStart = System.currentTimeMillis()
    }

    protected val pageName: String
        get() = javaClass.simpleName

    private fun firstJump() {
        AppCheatManager.getInstance().isCheatDevice {
            if (it) {
                ToastUtils.show("该设备有作弊嫌疑，请联系客服")
                AppPageManager.getInstance().AppExit(applicationContext, false)
            } else {
                if (mHandler != null) {
                    // Drops any queued timeout or ad message so nothing can call goMainPage after
                    // leaving for login.
                    mHandler!!.removeCallbacksAndMessages(null)
                }
                LogUtils.d(
                    TAG,
                    "======================firstJump()=================================="
                )
                startActivity(Intent(this, LoginWxActivity::class.java))
                finish()
            }
        }
    }

    private fun loadAdData() {
        adPlace = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_SPLASH_AD)
        LogUtils.d(TAG, "loadAdData>>>>>>$adPlace")
        splashAd = SdkSplashAd(
            this,
            adPlace,
            findViewById(R.id.vg_act_splash_container) as LinearLayout
        )
        // Any response from the ad, whether shown, loaded or failed, marks isAdResponse; only
        // close and failure also end the splash by sending message 1.
        splashAd?.setAdListener(object : AdListener {
            override fun onAdViewShow() {
                LogUtils.d(TAG, "onAdViewShow")
                isAdResponse = true
            }

            override fun onAdViewClick() {

            }

            override fun onAdClose() {
                LogUtils.d(TAG, "onAdClose")
                isSplashFinish = true
                if (mHandler != null) {
                    mHandler!!.sendEmptyMessage(1)
                }
            }

            override fun onDataLoadSuccess(data: List<AdNativeInfoBean>?) {
                LogUtils.i("adSuccess", "onDataLoadSuccess")
                isAdResponse = true
            }

            override fun onDataLoadAdFailed(errorCode: Int, errorMsg: String) {
                LogUtils.d(TAG, "onDataLoadAdFailed s:$errorMsg")
                isSplashFinish = true
                isAdResponse = true
                if (mHandler != null) {
                    mHandler!!.sendEmptyMessage(1)
                }
            }

        })
        splashAd?.loadAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        splashAd?.destroyAd()
        splashAd = null
    }

    /**
     * Synchronized on the activity, like goMainPage; message 1 leads to navigation only when a
     * close or failure callback has set isSplashFinish.
     */
    @Synchronized
    private fun splashFinish() {
        //完成跳转页面
        if (isSplashFinish) {
            goMainPage()
        }
    }

    @Synchronized
    private fun goMainPage() {
        if (mHandler != null) {
            // Removing all callbacks and messages first cancels the 8-second timeout runnable and
            // any queued message 1 or 3 before the cheat check starts.
            mHandler!!.removeCallbacksAndMessages(null)
        }
        // On a device flagged as cheating, no next screen is started, but the activity still
        // finishes.
        AppCheatManager.getInstance().isCheatDevice { cheatDevice ->
            if (!cheatDevice) {
                if (UserManager.isLogin()) {
                    startActivity(Intent(this@SplashActivity, AppActivity::class.java))
                } else {
                    startActivity(Intent(this@SplashActivity, LoginWxActivity::class.java))
                }
            }
            finish()
            isSplashFinish = false
        }
    }


    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        //调用父类的方法
        super.startActivityForResult(intent, requestCode)
        //屏蔽掉父类的效果
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Empty and without super, so the back button does nothing while the splash is shown.
     */
    override fun onBackPressed() {

    }

    /**
     * Holds the activity weakly so queued or delayed messages do not keep a destroyed splash
     * alive; a message that arrives after the activity is collected is dropped. What 1 means the
     * ad ended and 3 means the timeout fired; any other what is ignored.
     */
    class MyHandler(splashActivity: SplashActivity) : Handler() {
        var activityRef: WeakReference<SplashActivity> = WeakReference(splashActivity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val splashActivity = activityRef.get()
            if (splashActivity != null) {
                when (msg.what) {
                    1 -> splashActivity.onAdFinished()
                    3 -> splashActivity.onAdTimeout()
                }
            }
        }
    }

    /**
     * 跳转页面
     */
    private fun onAdTimeout() {
        // Navigates only when no ad callback has answered in the 8 seconds; a shown ad leaves
        // navigation to onAdClose.
        if (!isAdResponse) {
            goMainPage()
        }
    }

    /**
     * 显示结束
     */
    private fun onAdFinished() {
        splashFinish()
    }

}
