/*
 * Tests WeChat login on LoginWxActivity and each network call of LoginModel against the server's
 * JSON state. waitForRequests reaches into RetrofitRequest's lazily built OkHttp client and polls
 * until its dispatcher runs no calls. It then drains the main looper, so that callbacks posted
 * there have already run when the asserts execute. The server's session entries per user show
 * whether a login request got through. Screens that join the bus are destroyed after each test.
 */
package com.dranero.watermelon.ui.login

import android.Manifest
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.bytedance.applog.AppLog
import com.dranero.sspsdk.sdk.SdkManager
import com.dranero.watermelon.AppTest
import com.dranero.watermelon.R
import com.dranero.watermelon.view.dialog.LoginFailDialog
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.ui.CommonWebViewActivity
import com.zendera.module_base.utils.MD5Utils
import okhttp3.OkHttpClient
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Waits until no request of RetrofitRequest is running, then hands their replies over. */
fun AppTest.waitForRequests() {
    // A Kotlin `by lazy` property named client is backed by a field called client$delegate.
    // Reading .value builds the client if it has not been built yet.
    val field = RetrofitRequest::class.java.getDeclaredField("client\$delegate").apply { isAccessible = true }
    val client = (field.get(RetrofitRequest) as Lazy<*>).value as OkHttpClient
    // runningCallsCount counts executing calls only; queued calls are counted separately by the
    // dispatcher.
    waitUntil { client.dispatcher().runningCallsCount() == 0 }
    ShadowLooper.idleMainLooper()
}

class LoginTest : AppTest() {
    /** Screens that join the bus: destroyed after the test, so no later test hears them. */
    private val screens = ArrayList<ActivityController<*>>()

    @After
    fun closeScreens() = screens.forEach { it.destroy() }

    private fun screen(): LoginWxActivity {
        // The permission is granted before setup(), which runs the activity through create, start
        // and resume.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        return Robolectric.buildActivity(LoginWxActivity::class.java).setup().also { screens.add(it) }.get()
    }

    /**
     * sessions maps tokens to user ids. The count is taken under the state lock, so it cannot see
     * the tree halfway through a change.
     */
    private fun sessionsOf(userId: Int) = synchronized(server.state()) {
        server.state().getAsJsonObject("sessions").entrySet().count { it.value.asInt == userId }
    }

    @Test
    fun weChatLoginNeedsTheAgreementThenOpensTheGame() {
        val screen = screen()
        screen.findViewById<View>(R.id.ll_wx_login).performClick()
        waitForRequests()
        assertEquals("请阅读并勾选同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast())
        // One session for 1001 already exists. The unticked click adds none; after ticking the
        // box, a second click makes the count 2.
        assertEquals(1, sessionsOf(1001))
        assertFalse(UserManager.isLogin())

        screen.findViewById<CheckBox>(R.id.login_check).isChecked = true
        screen.findViewById<View>(R.id.ll_wx_login).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(AppActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
        assertEquals(2, sessionsOf(1001))
        assertEquals(1001, UserManager.getUserInfo()!!.user_id)
        assertTrue(UserManager.isLogin())
        // After login, the analytics unique ID is the user id as a string, and the SDK channel
        // reads "official".
        assertEquals("1001", AppLog.getUserUniqueID())
        assertEquals("official", SdkManager.getInstance().appChannel)
    }

    @Test
    fun refusedLoginShowsLoginFailDialogAndTheAgreementLinkOpens() {
        val screen = screen()
        waitForRequests()
        // Calling toLoginByWx directly with the banned openid skips the WeChat step. The refusal
        // shows LoginFailDialog and starts no activity.
        screen.toLoginByWx(mutableMapOf("openid" to "wx-openid-banned"))
        waitUntil { ShadowDialog.getLatestDialog() is LoginFailDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("账号异常，请联系客服", dialog.findViewById<TextView>(R.id.tv_login_fail_msg).text.toString())
        assertFalse(UserManager.isLogin())
        assertNull(shadowOf(app).nextStartedActivity)

        val links = ArrayList<View>()
        // Finds the agreement link by its visible text. single() fails if no view, or more than
        // one, carries that text.
        screen.window.decorView.findViewsWithText(links, "《用户协议》", View.FIND_VIEWS_WITH_TEXT)
        links.single().performClick()
        val web = shadowOf(app).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, web.component!!.className)
        assertEquals(BaseConstants.USER_AGREEMENT, web.getStringExtra("url"))
    }

    @Test
    fun loginModelCallsPostTheirResults() {
        val model = LoginModel()
        // The password goes to the server as its 32-character MD5.
        val user = model.getUser(mapOf("phone" to "13800001001", "password" to MD5Utils.strToMd5By32("123456")))
        waitUntil { user.value != null }
        assertEquals(1001, user.value!!.user_id)

        val rewards = model.getRewards()
        val sms = model.sendMsg("13800001001")
        // The second argument becomes the new password: the server later stores MD5("654321") as
        // pwd.
        model.getForgetPwdDataFromNet("13800001001", "654321", null)
        val wx = HashMap<String, Any>(mapOf("openid" to "wx-openid-1002"))
        model.loginByWx(wx)
        // The four calls run together, and the test waits until every LiveData has a value.
        waitUntil { listOf(rewards, sms, model.forgetPwdLiveData, model.loginWxLiveData).all { it.value != null } }
        assertTrue(rewards.value!!.size > 1)
        assertEquals(true, sms.value)
        // forgetPwdLiveData holds 0 on success here, but a message string on failure further down.
        assertEquals(0, model.forgetPwdLiveData.value)
        // loginByWx writes "type" = "0" into the map it is given.
        assertEquals("0", wx["type"])
        assertEquals(1002, model.loginWxLiveData.value!!.user_id)
        synchronized(server.state()) {
            val u = server.state().getAsJsonArray("users")[0].asJsonObject
            assertEquals(MD5Utils.strToMd5By32("654321"), u["pwd"].asString)
            assertTrue(server.state().getAsJsonObject("smsCodes").has("13800001001"))
        }
    }

    @Test
    fun loginModelFailuresReachTheirLiveData() {
        val model = LoginModel()
        // Each bad input fails a different way. A wrong password gives resultCode 1 in
        // errorLiveData. An empty phone sets emsLiveData to false. An unregistered phone puts a
        // message in forgetPwdLiveData.
        model.getUser(mapOf("phone" to "13800001001", "password" to "wrong"))
        model.sendMsg("")
        model.getForgetPwdDataFromNet("13900000000", "654321", null)
        waitUntil { listOf(model.errorLiveData, model.emsLiveData, model.forgetPwdLiveData).all { it.value != null } }
        assertNull(model.userLiveData.value)
        assertEquals(1, model.errorLiveData.value!!.resultCode)
        assertEquals("手机号或密码错误", model.errorLiveData.value!!.msg)
        assertEquals(false, model.emsLiveData.value)
        assertEquals("该手机号未注册", model.forgetPwdLiveData.value)
    }
}
