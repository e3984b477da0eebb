/*
 * Decides through a server call whether to offer a gold popup, then drives an app trial task
 * (install, open, claim reward) across the host activity's resume events. ifShowSuperGold stores
 * the reward type, amount and title in this singleton's fields, and the popup dialogs it creates
 * are handed that data. onResume reads the shared flags to show SuperGoldTaskDialog or to claim
 * the reward through getReward. clearTask resets the task so the next resume does nothing.
 */
package com.dallevel.base.supergold

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.dallevel.base.supergold.dialog.SuperGoldTaskDialog
import com.dallevel.base.supergold.dialog.SuperGoldDialog
import com.dallevel.base.supergold.vo.SuperGoldInfo
import com.dallevel.shanhu.R
import com.dranero.adcommon.utils.AnimUtils
import com.dranero.watermelon.ad.cvr.CvrFileUtils
import com.dranero.watermelon.ad.supergold.api.SuperGoldApiService
import com.dranero.watermelon.view.reward.AdDialogFragment
import com.zendera.module_base.BusManager
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.LocationUtil
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.ToastUtils
import java.io.File

object SuperGoldHelper {

    /**
     * Kept so onResume can return early while a task dialog is already visible; it is replaced
     * each time a new one is built.
     */
    var superGoldTaskDialog: SuperGoldTaskDialog? = null

    /**
     * Calls shouldTodo(false) when the server returns null, switches the window off, or the
     * request fails; otherwise shouldTodo is passed to SuperGoldDialog unchanged.
     */
    fun ifShowSuperGold(activity: Activity, descStr: String, shouldTodo: (Boolean) -> Unit) {
        val reqMap = hashMapOf<String, Any>()
        // Latitude and longitude are sent only when the location map holds them.
        LocationUtil.getInstance(activity).location?.let {
            val longitude = it["longitude"]
            val latitude = it["latitude"]
            if (null != latitude) reqMap["latitude"] = latitude
            if (null != longitude) reqMap["longitude"] = longitude
        }
        // type is 1 only for the first literal and 2 for any other descStr. It is stored on the
        // object because getReward and the task dialog read it later.
        type = if (descStr == "元宝-激励视频") {
            1
        } else {
            2
        }
        reqMap["type"] = type
        RetrofitRequest.sendPostRequest(SuperGoldApiService.windowIsShow, reqMap, object : Subscriber<SuperGoldInfo>() {
            override fun onResult(t: SuperGoldInfo?) {
                if (t == null) {
                    shouldTodo(false)
                } else {
                    // Only the exact value "on" shows the dialog. With type 1 the amount comes
                    // from yb, otherwise from sd.
                    if (t.onoff == "on") {
                        if (descStr == "元宝-激励视频") {
                            gold = t.yb
                        } else {
                            gold = t.sd
                        }
                        title = t.windowTxt
                        with(SuperGoldDialog(activity, type, t, shouldTodo, { })) {
                            show()
                        }
                    } else {
                        shouldTodo(false)
                    }
                }
            }

            override fun onAfterFailure(code: Int, msg: String?) {
                super.onAfterFailure(code, msg)
                shouldTodo(false)
            }
        })
    }


    /**
     * Order of checks: a visible dialog blocks everything, an opened trial claims the reward, and
     * otherwise a task must be beginning or installing with a platform and an existing APK file.
     */
    fun onResume(activity: FragmentActivity) {
        if (null != superGoldTaskDialog && superGoldTaskDialog!!.isShowing) return
        if (isOpened) {
            getReward(activity)
            return
        }
        if (!isBeginning && !isInstalling) return
        if (plantForm.isNullOrEmpty() || filePath.isNullOrEmpty()) {
            return
        }
        // If the downloaded APK has been deleted, the task cannot continue and is reset.
        if (!File(filePath).exists()) {
            clearTask()
            return
        }
        val apkInfoByFile = CvrFileUtils.getApkInfoByFile(activity, File(filePath))
        apkInfoByFile?.let {
            val isInstalled = apkInfoByFile.isInstalled
            // When an install was started but the package is still not installed on return, the
            // task is reset instead of asking again.
            if (isInstalling && !isInstalled) {
                clearTask()
                return
            }
            LogUtils.d("SuperGoldOnResume->", "SuperGoldTaskDialog")
            // The confirm action opens the app when it is installed, otherwise it starts
            // installing it. The flag it sets decides what the next onResume does.
            superGoldTaskDialog = SuperGoldTaskDialog(activity, gold, type, title, isInstalled, {
                if (isInstalled) {
                    CvrFileUtils.openApp(activity, apkInfoByFile.apkPackageName)
                    isOpened = true
                    ToastUtils.showCenterToastShort("试玩5秒可领取奖励")
                } else {
                    CvrFileUtils.installApk(activity, apkInfoByFile.apkPath)
                    isInstalling = true
                }
            }, { })
            superGoldTaskDialog?.show()
        }
    }


    private fun getReward(activity: FragmentActivity) {
        val reqMap = hashMapOf<String, Any>()
        // Platform "youliangbao" sends advertiser 2, any other non-null value sends 1, and null
        // omits the key.
        when (plantForm) {
            null -> {
            }
            "youliangbao" -> {
                reqMap["advertiser"] = 2
            }
            else -> {
                reqMap["advertiser"] = 1
            }
        }
        reqMap["type"] = type
        RetrofitRequest.sendPostRequest(SuperGoldApiService.awardGold, reqMap, object : Subscriber<String>() {
            override fun onResult(t: String?) {
                // Only a non-null result clears the task. On failure the state is kept, so the
                // next onResume tries the claim again.
                if (t != null) {
                    clearTask()
                    BusManager.refreshGame()
                    AdDialogFragment().showNormalRewardDialog(activity, t)
                }
            }

            override fun onAfterFailure(code: Int, msg: String?) {
                super.onAfterFailure(code, msg)
                ToastUtils.show(msg)
            }
        })
    }


    fun showFlyVideoToast(context: Context?, hint1Str: String?, hint2Str: String?) {
        if (context == null) return
        try {
            val layout: View = LayoutInflater.from(context).inflate(R.layout.toast_custom_html_video_ad, null)
            val hint1 = layout.findViewById<TextView>(R.id.tv_hint1)
            val hint2 = layout.findViewById<TextView>(R.id.tv_hint2)
            // With hint1 empty, it is hidden and hint2 is enlarged to 22sp.
            if (!TextUtils.isEmpty(hint1Str)) {
                hint1.text = hint1Str
            } else {
                hint1.visibility = View.GONE
                hint2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            }
            if (!TextUtils.isEmpty(hint2Str)) {
                hint2.text = hint2Str
            } else {
                hint2.visibility = View.GONE
            }
            AnimUtils.scaleAnim(hint2, 400, 1.0f, 1.2f, 1.0f)
            // The empty text is never shown, because the custom layout replaces the toast's view.
            val toast = Toast.makeText(context.applicationContext, "", Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.view = layout
            // Without notification permission the toast is shown through
            // ToastUtils.showSystemToast.
            if (AppUtils.isNotificationEnabled(context)) {  //是否有系统通知权限
                toast.show()
            } else {
                ToastUtils.showSystemToast(toast)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**************************辅助变量***************************/

    var isOpened = false  //试玩时true

    var isBeginning = false  //即将试玩时true

    var isInstalling = false  //安装中时true

    var filePath: String? = null  //下载的ApkPath
    var plantForm: String? = null  //渠道商

    var gold = 0  //元宝或三度数量

    var title: String = ""

    var type: Int = 2


    /**
     * Resets every task field except type and superGoldTaskDialog.
     */
    internal fun clearTask() {
        isOpened = false
        isBeginning = false
        isInstalling = false
        filePath = null
        plantForm = null
        gold = 0
        title = ""
    }
}
