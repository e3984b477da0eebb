/*
 * Runs the settings screen, which holds a settings pane and an about pane inside one activity and
 * switches between them by visibility instead of opening a new screen. Setup happens once in
 * onCreate, which wires every click and switch listener. User actions then branch into three
 * flows: an update check that can open UpdateConfirmDialog, which calls back into doUpdate or
 * doCancel; a logout that either goes straight to the login screen or confirms through a reused
 * dialog before calling the server; and a hidden tap counter on the logo that prints tracking
 * info.
 */
package com.dranero.watermelon.ui.mine

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.bytedance.applog.AppLog
import com.dallevel.buryingpoint.BuryingPointManager
import com.dranero.watermelon.GameApplication
import com.dranero.watermelon.R
import com.dranero.watermelon.config.UpdateConstants
import com.dranero.watermelon.notify.NotifycationUtil
import com.dranero.watermelon.service.DownloadService
import com.dranero.watermelon.ui.login.LoginWxActivity
import com.dranero.watermelon.view.dialog.CustomConfirmDialog
import com.dranero.watermelon.view.dialog.UpdateConfirmDialog
import com.dranero.watermelon.vo.UpdateVo
import com.zendera.module_base.BusManager
import com.zendera.module_base.SdkAccount
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.manager.AppPageManager
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.ui.CommonWebViewActivity
import com.zendera.module_base.utils.DeviceUtils
import com.zendera.module_base.utils.ToastUtils
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_user_setting.*

import org.json.JSONException

class UserSettingActivity : BaseActivity(), UpdateConfirmDialog.OnUpdateClickListener {

    /**
     * Built on the first logout confirmation and reused afterwards, so its listener is attached
     * only once.
     */
    var logoutDialog: CustomConfirmDialog? = null
    /**
     * Replaced with a new dialog each time the update check finds a newer version code; doUpdate
     * dismisses the latest one.
     */
    var upDialog: UpdateConfirmDialog? = null

    /**
     * Counts logo taps since the last time the tracking info was shown; the logo listener resets
     * it to 0.
     */
    private var hitCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_setting)
        initNormalTitleBar()
        initListener()
        loadData()
    }

    override fun initListener() {
        iv_back.setOnClickListener {
            // When the about pane is showing, back returns to the settings pane instead of closing
            // the activity; onBackPressed follows the same rule.
            if (setting_layout.visibility == View.VISIBLE)
                finish()
            else {
                about_layout.visibility = View.GONE
                setting_layout.visibility = View.VISIBLE
            }
        }
        rl_contact_us.setOnClickListener {
            copyQQ()
        }
        tv_clear.setOnClickListener {
            ToastUtils.show("清除成功")
        }
        // Both panes show the installed version name, so the same value is written to two views.
        tv_version.text = DeviceUtils.getCurrentVersionName(application)
        tv_about_version.text = DeviceUtils.getCurrentVersionName(application)
        tv_user_agreement.setOnClickListener {
            val url = UserManager.getUserAgreement()
            // A null agreement URL makes the tap do nothing; the privacy links below follow the
            // same rule.
            if (url != null)
                CommonWebViewActivity.open(this, url, "用户协议")
        }
        about_user_agreement.setOnClickListener {
            val url = UserManager.getUserAgreement()
            if (url != null)
                CommonWebViewActivity.open(this, url, "用户协议")
        }
        tv_user_privacy.setOnClickListener {
            val url = UserManager.getUserPrivacy()
            if (url != null)
                CommonWebViewActivity.open(this, url, "隐私政策")
        }
        about_user_privacy.setOnClickListener {
            val url = UserManager.getUserPrivacy()
            if (url != null)
                CommonWebViewActivity.open(this, url, "隐私政策")
        }
        tv_qq_group.text = String.format("官网QQ群:%s", SdkAccount.QQ_GROUP)
        tv_login_out.setOnClickListener {
            logout()
        }
        rl_update.setOnClickListener {
            getNewVersion()
        }
        tv_user_about.setOnClickListener {
            about_layout.visibility = View.VISIBLE
            setting_layout.visibility = View.GONE
        }
        val notifyUtil = NotifycationUtil(GameApplication.getApplication())
        // The switch is set to the current notification state before its listener is attached, so
        // this initial value does not call switchNotify.
        findViewById<SwitchCompat>(R.id.setting_notify).isChecked = notifyUtil.isNotifyOpen()
        findViewById<SwitchCompat>(R.id.setting_notify).setOnCheckedChangeListener { _: CompoundButton, isOpen: Boolean ->
            notifyUtil.switchNotify(isOpen)
        }
        // Repeated taps on the logo reveal the common tracking info
        iv_logo.setOnClickListener {
            // Taps 1 to 10 hide the info and raise the count from 0 to 10; tap 11 finds hitCount
            // at 10, shows the info and resets to 0, so the info appears on every eleventh tap and
            // the next tap hides it.
            if (hitCount < 10 || hitCount >= 15) {
                findViewById<TextView>(R.id.setting_info_print).visibility = View.GONE
                hitCount++
            } else {
                findViewById<TextView>(R.id.setting_info_print).visibility = View.VISIBLE
                hitCount = 0
                try {
                    findViewById<TextView>(R.id.setting_info_print).text =
                        BuryingPointManager.getInstance().commonInfo.toString()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun loadData() {}
    /**
     * Mirrors the back arrow: only the settings pane closes the activity.
     */
    override fun onBackPressed() {
        if (setting_layout.visibility == View.VISIBLE)
            super.onBackPressed()
        else {
            about_layout.visibility = View.GONE
            setting_layout.visibility = View.VISIBLE
        }
    }

    fun copyQQ() {
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.text = SdkAccount.QQ_GROUP
        ToastUtils.show("复制成功")
    }

    private fun logout() {
        // Requires stored user info, because the !! throws if there is none. A negative
        // if_first_time skips the server logout, tears down the game through BusManager and opens
        // the login screen for a result.
        if (UserManager.getUserInfo()!!.if_first_time < 0) {
            BusManager.destoryGame()
            startActivityForResult(Intent(this, LoginWxActivity::class.java), 0)
        } else {
            showLogoutDialog()
        }
    }

    private fun getNewVersion() {
        // The load dialog is dismissed in both callbacks below, whether the check succeeds or
        // fails.
        showLoadDialog("", true)
        PersonalNet.checkUpdate(
            applicationContext,
            object : Subscriber<UpdateVo?>() {
                override fun onAfterFailure(code: Int, message: String?) {
                    dismissLoadDialog()
                    // A failure with code 0 is treated as already up to date; any other code only
                    // dismisses the loading dialog.
                    if (code == 0) {
                        ToastUtils.show("已是最新版本！")
                    }
                }

                override fun onResult(result: UpdateVo?) {
                    dismissLoadDialog()
                    // A null result shows nothing beyond dismissing the loading dialog.
                    if (result != null) {
                        // A newer server build shows the dialog. For example, a server versionCode
                        // of 12 against an installed 11 opens it, while 11 against 11 shows the
                        // up-to-date toast.
                        if (result.versionCode > DeviceUtils.getCurrentVersionCode(applicationContext)) {
                            upDialog = UpdateConfirmDialog(this@UserSettingActivity, result)
                            upDialog?.show()
                            upDialog?.setOnUpdateClickListener(this@UserSettingActivity)
                        } else {
                            ToastUtils.show("已是最新版本！")
                        }
                    }
                }
            })
    }

    private fun showLogoutDialog() {
        try {
            if (logoutDialog == null) {
                logoutDialog =
                    CustomConfirmDialog(
                        this,
                        "是否退出登录？",
                        "确定",
                        "取消"
                    )
                logoutDialog?.setClickListener(object :
                    CustomConfirmDialog.ClickListenerInterface {
                    // Confirming does not close the dialog here; callLogout hides it when the
                    // request completes.
                    override fun doConfirm() {
                        callLogout()
                    }

                    override fun doCancel() {
                        hideLogoutDialog()
                    }
                })
            }
            logoutDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun callLogout() {
        PersonalNet.logout(object : Subscriber<UserVo?>() {
            // On success, clears the analytics user id, records the logout event, stores the user
            // info the server returned and removes the WeChat authorization. It then finishes
            // every tracked activity and starts the login screen from the application context,
            // since this activity is being finished too.
            override fun onResult(logoutVo: UserVo?) {
                ToastUtils.show("退出成功！")
                AppLog.setUserUniqueID("")
                BuryingPointConstantUtils.userLogoutEvent()
                setResult(Activity.RESULT_OK)
                hideLogoutDialog()
                UserManager.saveUserInfo(logoutVo)
                UMShareAPI.get(GameApplication.getApplication()).deleteOauth(this@UserSettingActivity, SHARE_MEDIA.WEIXIN, null)
                AppPageManager.getInstance().finishAllActivity()
                startActivity(
                    Intent(
                        GameApplication.getApplication(),
                        LoginWxActivity::class.java
                    )
                )
            }

            // Hides the dialog when the request ends, including when onResult never ran.
            override fun onComplete() {
                super.onComplete()
                hideLogoutDialog()
            }
        })
    }

    private fun hideLogoutDialog() {
        try {
            // Skips the dismiss once the activity is finishing, such as after finishAllActivity in
            // the success path.
            if (isFinishing) return
            logoutDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun doUpdate(vo: UpdateVo?) {
        try {
            val intent: Intent =
                Intent(getApplicationContext(), DownloadService::class.java)
            // Hands the download URL and force flag to DownloadService. If starting the service
            // throws, the catch opens the same URL in an ACTION_VIEW activity instead.
            intent.putExtra(UpdateConstants.APK_DOWNLOAD_URL, vo!!.downloadUrl)
            intent.putExtra("forceUpdate", vo!!.forceUpdate)
            startService(intent)
        } catch (e: Exception) {
            val intent: Intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(vo!!.downloadUrl)
            startActivity(intent)
        }
        // A non-forced update closes the dialog. A forced one keeps it open and shows a long toast
        // that the download has started.
        if (vo!!.forceUpdate == 0) {
            upDialog?.dismiss()
        } else {
            ToastUtils.showLong("新版本下载中...")
        }
    }

    override fun doCancel(forceUpdate: Int) {
        // Shows the same toast whatever value forceUpdate has.
        ToastUtils.show("现有版本已不可用，请更新到最新版！")
    }

}
