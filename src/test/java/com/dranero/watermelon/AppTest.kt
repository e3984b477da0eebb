package com.dranero.watermelon

import com.google.gson.Gson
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

/** Base of the app's tests: a fresh game-server stand-in for each test, with the app pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: GameServer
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

    /** Saves the seeded WeChat user 1001 (token tok-1001) as the logged-in user. */
    fun login(userId: Int = 1001, token: String = "tok-1001") {
        val user = Gson().fromJson("{\"user_id\":$userId,\"token\":\"$token\",\"tourist\":false}", UserVo::class.java)
        UserManager.saveUserInfo(user)
    }
}
