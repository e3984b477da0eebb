/*
 * Implements a WeChat-only login screen. Tapping the WeChat button requires the agreement checkbox
 * to be ticked, then asks for the phone-state permission, and either answer leads to UMeng WeChat
 * authorization. The returned map goes to LoginModel.loginByWx, and the activity observes the
 * result. A user is saved to UserManager, analytics and SdkManager before AppActivity is opened
 * and this screen finishes. Errors clear the WeChat authorization and may show a failure dialog. A
 * bus subscription and a dialog manager are set up here and released in onDestroy.
 */
package com.dranero.watermelon.ui.login

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bytedance.applog.AppLog
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.dranero.sspsdk.sdk.SdkManager
import com.dranero.watermelon.GameApplication
import com.dranero.watermelon.R
import com.dranero.watermelon.manager.MainAutoShowDialogManager
import com.dranero.watermelon.view.dialog.LoginFailDialog
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.manager.user.OnUserInitListener
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.ui.CommonWebViewActivity
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.ToastUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.yanzhenjie.permission.AndPermission
import org.cocos2dx.javascript.AppActivity

class LoginWxActivity : BaseActivity() {
    /**
     * Assigned in onCreate before initListener runs, because initListener observes this model's
     * LiveData.
     */
    private lateinit var loginModel: LoginModel
    private var mainAutoShowDialogManager: MainAutoShowDialogManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_wx)
        loginModel = ViewModelProvider(this).get(LoginModel::class.java)
        initListener()
        loadData()
    }

    override fun loadData() {
        // Re-initialise the user when the user-info event (102) arrives on the bus
        Bus.observe<Int>().subscribe {
            if (it == 102) {
                // The callbacks do nothing beyond the defaults, so a re-initialisation does not
                // change this screen.
                UserManager.init(object : OnUserInitListener() {
                    override fun onInitRemoteSuccess() {
                        super.onInitRemoteSuccess()
                    }

                    override fun onInitFailed() {}
                })
            }
        }.registerInBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the subscription registered in loadData, so the bus no longer holds this activity.
        Bus.unregister(this)
        mainAutoShowDialogManager?.onDestroy()
    }

    override fun initListener() {
        // Created, registered and shown here on every onCreate; its onDestroy call balances the
        // receiver registration.
        mainAutoShowDialogManager = MainAutoShowDialogManager(this)
        mainAutoShowDialogManager?.registerUpdateReceiver()
        mainAutoShowDialogManager?.showDialog()
        //清空第三方授权
        UMShareAPI.get(GameApplication.getApplication()).deleteOauth(this, SHARE_MEDIA.WEIXIN, null)

        findViewById<ImageView>(R.id.ll_wx_login).setOnClickListener {
            val checkBox = findViewById<CheckBox>(R.id.login_check)
            // Without the tick the user only gets a toast, and no permission or authorization is
            // started.
            if (!checkBox.isChecked) {
                ToastUtils.show("请阅读并勾选同意《用户协议》和《隐私政策》")
                return@setOnClickListener
            }
            requestPermission()
        }

        //检查用户是否登录
        if (UserManager.getToken() == null) {
            // Only runs when no token is stored; an init failure is ignored.
            UserManager.init(object : OnUserInitListener() {
                override fun onInitFailed() {
                }
            })
        }

        loginModel.loginWxLiveData.observe(this, Observer {
            // Runs for both outcomes, so the loading dialog closes even when null is posted on
            // failure.
            dismissLoadDialog()
            // A null user, posted on failure, skips all of this and the screen stays open.
            it?.let { user ->
                BuryingPointConstantUtils.userLoginEvent(user.user_id.toString())
                UserManager.saveUserInfo(user)
                AppLog.setUserUniqueID(user.user_id.toString())
                //清空第三方授权
                UMShareAPI.get(GameApplication.getApplication()).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
                SdkManager.getInstance().saveUserId(user.user_id.toString())
                // Falls back to this app's own channel when the user has no first channel, whether
                // it is null or empty.
                if (user.appFirstChannel.isNullOrEmpty()) {
                    SdkManager.getInstance().saveAppChannel(AppUtils.getAppChannel())
                } else {
                    SdkManager.getInstance().saveAppChannel(user.appFirstChannel)
                }
                // newUser is always sent; planId and planName are added only when they are
                // non-empty. For example, a user with only planId set yields two entries.
                var map = HashMap<String, String>()
                map.put("newUser", user.newUser.toString())
                if(!user.planId.isNullOrEmpty()){
                    map["planId"] = user.planId
                }
                if(!user.planName.isNullOrEmpty()){
                    map["planName"] = user.planName
                }
                SdkManager.getInstance().setMoreAppInfo(map)
                quit()
            }
        })

        loginModel.errorLiveData.observe(this, Observer {
            dismissLoadDialog()
            //清空第三方授权
            UMShareAPI.get(GameApplication.getApplication()).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
            // Only result code 19999 opens the failure dialog; any other error just closes loading
            // and clears the authorization.
            if (it.resultCode == 19999)
                LoginFailDialog(this, it.msg).show()
        })
    }

    /**
     * The empty body skips super, so the back button does not leave the login screen.
     */
    override fun onBackPressed() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returning result, whatever its request code or result code, closes this screen if a
        // user is now logged in.
        if (UserManager.isLogin()) {
            quit()
        }
    }

    private fun quit() {
        // Opens AppActivity, reports RESULT_OK to whoever started this screen, then finishes.
        val intent = Intent(this, AppActivity::class.java)
        startActivityNoAnimo(intent)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * 请求权限
     */
    fun requestPermission() {
        // Both onGranted and onDenied continue to WeChat login, so refusing the permission does
        // not block login.
        AndPermission.with(this)
            .runtime()
            .permission(Manifest.permission.READ_PHONE_STATE)
            .onGranted { permissions: List<String>? ->
                loginByWeChat()
            }
            .onDenied { permissions: List<String>? ->
                loginByWeChat()
            }
            .start()
    }

    /**
     * 调起微信登录授权
     */
    fun loginByWeChat() {
        showLoadDialog(null, false)
        UMShareAPI.get(this)
            .getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onStart(platform: SHARE_MEDIA?) {}
                override fun onComplete(platform: SHARE_MEDIA?, action: Int, map: MutableMap<String, String>?) {
                    // Swaps the authorization dialog for a login-in-progress one; a null map
                    // closes it again.
                    dismissLoadDialog()
                    showLoadDialog("正在登陆, 请稍候", false)
                    map?.let { toLoginByWx(map) }
                        ?: run { dismissLoadDialog() }
                }

                override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                    dismissLoadDialog()
                }

                override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                    dismissLoadDialog()
                    ToastUtils.show("授权失败")
                }

            })
    }

    /**
     * 登录
     */
    fun toLoginByWx(map: Map<String, String>) {
        // Cast to a mutable map because loginByWx adds a "type" entry.
        loginModel.loginByWx(map as MutableMap<String, Any>)
    }

    fun userAgreement(v: View) {
        val userAgreement = UserManager.getUserAgreement()
        // Opens nothing when no agreement address is stored.
        userAgreement?.let { CommonWebViewActivity.open(this, it, "用户协议") }
    }

    fun userPrivacy(v: View) {
        val userPrivacy = UserManager.getUserPrivacy()
        userPrivacy?.let { CommonWebViewActivity.open(this, it, "隐私政策") }
    }
}
