/*
 * Sends real GET requests through RetrofitRequest to the test server or to local stub servers,
 * collecting what the Subscriber delivers into results. A success delivers the parsed body; a
 * failure delivers a code-and-message pair. next waits for one new entry and returns it, so each
 * get is followed by one next. The tests cover parsing by type, a non-zero resultCode, token
 * expiry, code 18801 and an unreachable server, checking toasts, started activities and the
 * recorded process kill. Activities kept in screens are destroyed after each test.
 */
package com.zendera.module_base.retrofit

import android.net.ConnectivityManager
import android.os.Process
import com.dranero.watermelon.AppTest
import com.dranero.watermelon.ui.login.LoginWxActivity
import com.dranero.watermelon.ui.login.vo.RewardsInLoginHome
import com.sun.net.httpserver.HttpServer
import com.zendera.module_base.R
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.manager.user.UserVo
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
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.net.ServerSocket

class SubscriberTest : AppTest() {
    private val results = ArrayList<Any?>()
    /** Screens that join the bus: destroyed after the test, so no later test hears them. */
    private val screens = ArrayList<ActivityController<*>>()

    @After
    fun closeScreens() = screens.forEach { it.destroy() }


    /**
     * The reified T becomes the Subscriber's type argument, which is the type the response body is
     * parsed into.
     */
    private inline fun <reified T> get(path: String, params: Map<String, Any?>? = null) =
        RetrofitRequest.sendGetRequest(path, params, object : Subscriber<T>() {
        override fun onResult(response: T) { results.add(response) }
        override fun onAfterFailure(code: Int, msg: String?) { results.add(code to msg) }
    })

    private fun next(): Any? {
        val count = results.size
        waitUntil { results.size > count }
        return results.last()
    }

    @Test
    fun resultByTypeAndNonZeroCode() {
        login()
        // Asking for a list of RewardsInLoginHome gets more than one parsed row back.
        get<List<RewardsInLoginHome>>("/login/v1/query/withdraw/record")
        val rows = next() as List<*>
        assertTrue(rows.size > 1 && rows[0] is RewardsInLoginHome)
        get<String>("/guoyuan/invite/friendsList", mapOf("pageNum" to "x"))
        // A non-zero code reaches onAfterFailure with the server's message, and no toast is shown
        // for it.
        assertEquals(1 to "参数错误pageNum", next())
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun expiredTokenOnTheReparsePathOpensLogin() {
        // The game screen is started first so that the expiry handling can be seen finishing it.
        val game = Robolectric.buildActivity(AppActivity::class.java).setup().also { screens.add(it) }.get()
        login(token = "tok-expired")
        get<UserVo>("/guoyuan/new/welfare/list")
        // An expired token arrives as code 10086. It toasts, starts the login screen from the
        // application, finishes the game screen and logs the user out.
        assertEquals(10086, (next() as Pair<*, *>).first)
        assertEquals("您的登录已过期", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginWxActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(game.isFinishing)
        assertFalse(UserManager.isLogin())
    }

    @Test
    fun code18801ToastsAndExits() {
        // Port 0 lets the system choose a free port, which is read back from the server's address.
        val banned = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        banned.createContext("/") { ex ->
            val body = """{"resultCode":18801,"msg":"设备异常","obj":""}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        banned.start()
        BaseConstants.BaseUrl = "http://127.0.0.1:${banned.address.port}"
        get<UserVo>("/system/config/app")
        assertEquals(18801 to "设备异常", next())
        banned.stop(0)
        assertEquals("设备异常", ShadowToast.getTextOfLatestToast())
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun unreachableServerToastsByConnectivity() {
        // The socket is opened on a free port and closed at once, so the URL points at a port with
        // no listener.
        BaseConstants.BaseUrl = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        get<UserVo>("/system/config/app")
        // A transport failure is reported as code -1 with a null message.
        assertEquals(-1 to null, next())
        assertEquals(app.getString(R.string.net_server_connected_error), ShadowToast.getTextOfLatestToast())
        // Clearing the active network switches the toast to the not-connected text; next still
        // waits for the second failure before the toast is read.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        get<UserVo>("/system/config/app")
        next()
        assertEquals(app.getString(R.string.net_not_connected), ShadowToast.getTextOfLatestToast())
    }
}
