package com.dranero.watermelon

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.manager.user.UserVo
import com.zenreren.articlesdk.XzArticleSdk
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

/** Base of the app's tests: a fresh game-server stand-in for each test, with the app pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: GameServer
    private val others = ArrayList<HttpServer>()
    val app: GameApplication get() = GameApplication.getApplication()

    @Before
    fun startServer() {
        server = GameServer.start()
        BaseConstants.BaseUrl = server.baseUrl
        XzArticleSdk.SERVER_URL = server.baseUrl
    }

    @After
    fun stopServer() {
        server.stop()
        others.forEach { it.stop(0) }
    }

    /** One more server on 127.0.0.1 (a free port) that hands every request to [handle]; its base url. */
    fun serve(handle: (HttpExchange) -> Unit): String {
        val other = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        other.createContext("/") { handle(it) }
        other.start()
        others += other
        return "http://127.0.0.1:${other.address.port}"
    }

    /** Replies arrive from OkHttp's threads through the main looper: idle it until [done] holds. */
    fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            assertTrue("timed out waiting", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Lets the main looper's clock run on, so delayed work and animations finish. */
    fun settle() = ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

    /** A finger dragged over [view] by [dy] px (up when negative) through its own touch handling. */
    fun drag(view: View, dy: Float) {
        val x = view.width / 2f
        val from = if (dy < 0) view.height - 1f else 1f
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) =
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0).let { view.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, from)
        for (i in 1..10) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            touch(MotionEvent.ACTION_MOVE, from + dy * i / 10)
        }
        touch(MotionEvent.ACTION_UP, from + dy)
        settle()
    }

    /** The pull-up a person makes at the end of [list], on the refresh [layout] around it. */
    fun pullUpAtEnd(list: RecyclerView, layout: View) {
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        drag(layout, -400f)
    }

    /** Saves the seeded WeChat user 1001 (token tok-1001) as the logged-in user. */
    fun login(userId: Int = 1001, token: String = "tok-1001") {
        val user = Gson().fromJson("{\"user_id\":$userId,\"token\":\"$token\",\"tourist\":false}", UserVo::class.java)
        UserManager.saveUserInfo(user)
    }
}
