/*
 * Checks that WxZfUtils.initUser reports failure or success according to the article SDK's stub
 * server state, and that openActivity starts the article list only after a success. The appkey in
 * server state is switched under the state lock before each call, so the server rejects the first
 * call and accepts the second. Callback results collect in order in results, and the game activity
 * is destroyed at the end.
 */
package com.zendera.module_base.third

import com.dranero.watermelon.AppTest
import com.zenreren.articlesdk.ui.ArticleListActivity
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** WeChat article forwarding through the article SDK. */
class WxZfUtilsTest : AppTest() {
    /**
     * Reads without locking; every caller wraps it in synchronized on the state.
     */
    private fun sdk() = server.state()["articleSdk"].asJsonObject

    @Test
    fun initUserCallsBackAndTheListOpensOnlyAfterSuccess() {
        login()
        val game = Robolectric.buildActivity(AppActivity::class.java).setup()
        val a = game.get()
        val results = mutableListOf<Pair<Boolean, String?>>()
        synchronized(server.state()) { sdk().addProperty("appkey", "another_key") }
        WxZfUtils.initUser(1001, 20) { ok, msg -> results.add(ok to msg) }
        waitUntil { results.isNotEmpty() }
        // A rejected key passes false with the server's message and shows it as a toast;
        // openActivity then starts nothing.
        assertEquals(false to "appid或appkey错误", results[0])
        assertEquals("appid或appkey错误", ShadowToast.getTextOfLatestToast())
        WxZfUtils.openActivity(a)
        assertNull(shadowOf(a).nextStartedActivity)

        synchronized(server.state()) { sdk().addProperty("appkey", "wxzf_app_key") }
        WxZfUtils.initUser(1001, 20) { ok, msg -> results.add(ok to msg) }
        waitUntil { results.size == 2 }
        assertEquals(true to null, results[1])
        // A success registers user 1001 in the SDK's users map. The list intent then carries that
        // id as a string extra.
        assertTrue(synchronized(server.state()) { sdk()["users"].asJsonObject.has("1001") })
        WxZfUtils.openActivity(a)
        val started = shadowOf(a).nextStartedActivity
        assertEquals(ArticleListActivity::class.java.name, started.component!!.className)
        assertEquals("1001", started.getStringExtra(ArticleListActivity.EXTRA_USER_ID))
        game.destroy()
    }
}
