/*
 * Tests how the game screen reacts to events sent on the RxBus. Each test logs in and opens
 * AppActivity, which registers on the bus in onCreate; sub also records every bus event in seen,
 * so that replies the app sends back on the bus can be awaited. Every action is sent as a BusEvent
 * with code 110 and a url, an id and an extra; these open screens, start server tasks or play
 * reward videos. The bare codes 102 and 109 end the screen. Server state is read through user and
 * task, which hold the state lock.
 */
package com.dranero.watermelon.manager

import android.widget.TextView
import com.dranero.watermelon.AppTest
import com.dranero.watermelon.R
import com.dranero.watermelon.ad.SimpleRewardVideoAdUtils
import com.dranero.watermelon.ui.login.LoginWxActivity
import com.dranero.watermelon.ui.task.TaskListActivity
import com.dranero.watermelon.ui.task.vo.HighTaskItemVo
import com.eightbitlab.rxbus.Bus
import com.google.gson.JsonObject
import com.juliym.reader.JuLiYmReader
import com.zendera.module_base.BusEvent
import com.zendera.module_base.manager.user.UserManager
import com.zenreren.articlesdk.ui.ArticleListActivity
import org.cocos2dx.javascript.AppActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The game screen's bus events. */
class GameEventsTest : AppTest() {
    private val seen = mutableListOf<Any>()
    /**
     * Subscribed when the test instance is created, before any activity exists, so no event sent
     * during the test is missed; it is disposed in close.
     */
    private val sub = Bus.observe<Any>().subscribe { seen.add(it) }
    private lateinit var game: ActivityController<AppActivity>

    private fun open(): AppActivity {
        login()
        game = Robolectric.buildActivity(AppActivity::class.java).setup()
        return game.get()
    }

    @After
    fun close() {
        sub.dispose()
        game.destroy()
    }

    private fun <T> user(f: (JsonObject) -> T) = synchronized(server.state()) { f(server.state()["users"].asJsonArray[0].asJsonObject) }
    /**
     * Finds the high task with the given id and copies it, so the check reads a snapshot taken
     * under the lock; first throws if no task has that id.
     */
    private fun task(id: Int) = user { u -> u["highTasks"].asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == id }.deepCopy() }
    private fun act(url: String, id: String?, extra: Any?) = Bus.send(BusEvent(110, url, id, extra))
    /**
     * nextStartedActivity consumes the intent, so each call sees only the starts made since the
     * previous call.
     */
    private fun started(a: AppActivity) = shadowOf(a).nextStartedActivity?.component?.className
    private fun dialogNumber() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_number).text.toString()
    /**
     * Reward videos are rate-limited; when seconds remain, the Robolectric clock is moved one
     * second past them, so 12 seconds left moves it by 13 and the next video is allowed.
     */
    private fun coolDown() {
        val left = SimpleRewardVideoAdUtils.playVideoAdRemainSpace()
        if (left > 0) ShadowSystemClock.advanceBy(Duration.ofSeconds(left + 1))
    }

    @Test
    fun expiredLoginOpensLoginAnd109Finishes() {
        val a = open()
        // The test expects 102 to log the user out, start LoginWxActivity and finish the game
        // screen.
        Bus.send(102)
        assertFalse(UserManager.isLogin())
        assertEquals(LoginWxActivity::class.java.name, started(a))
        assertTrue(a.isFinishing)
        // The first screen is destroyed before a second one opens, so only the new screen receives
        // 109; open reassigns game, which close destroys later.
        game.destroy()
        val b = open()
        Bus.send(109)
        assertTrue(b.isFinishing)
    }

    @Test
    fun actionsOpenScreensAndRewards() {
        val a = open()
        act("action://high_task", null, null)
        assertEquals(TaskListActivity::class.java.name, started(a))
        act("action://xiaoshuo", "1", 2)
        // The reader home is opened for the logged-in user's id, 1001.
        assertEquals("1001", JuLiYmReader.openedHomes.last())
        act("action://wx_zhuanfa", "5", 20)
        // The test expects this action to mark both task 1 and task 5 started on the server and to
        // open the article screen.
        waitUntil { task(1).has("started") && task(5).has("started") }
        assertEquals(ArticleListActivity::class.java.name, started(a))
        act("action://fly_guide_clicked", "50", null)
        // The id 50 is expected to add 50 gold, so the total becomes 1330, and the app sends 0 on
        // the bus.
        waitUntil { user { it["gold"].asInt } == 1330 && seen.contains(0) }
        assertEquals("50", dialogNumber())
        // A BusEvent with code 120 and 88 changes the number on the latest dialog; idling the
        // activity's looper applies the change.
        Bus.send(BusEvent(120, "88"))
        shadowOf(a.mainLooper).idle()
        assertEquals("88", dialogNumber())
    }

    @Test
    fun videoTasksReportStatusAndKeepTheCoolDown() {
        open()
        // Clears any cool-down still running, so the look_video action plays a video.
        coolDown()
        act("action://look_video", "高额福利看视频", null)
        // The server counts played videos; the first one brings the count to 1.
        waitUntil { user { it["videos"]?.asInt } == 1 }
        coolDown()
        Bus.send(BusEvent(110, "action://task_video", 1))
        // task_video with extra 1 must set task 1 to status 2, send 121 on the bus and count a
        // second video.
        waitUntil { task(1)["status"].asInt == 2 && seen.contains(121) && user { it["videos"].asInt } == 2 }
        val fly = HighTaskItemVo(id = 4, type = 7, status = 1, energyNum = 2)
        // Sent right after a video with no cool-down in between, so it is refused with a toast
        // giving the seconds left instead of playing.
        Bus.send(BusEvent(110, "action://task_fly_video", fly))
        // Frames drawn while waiting move the clock on, so the seconds left may be under 30.
        val left = SimpleRewardVideoAdUtils.playVideoAdRemainSpace()
        assertTrue(left in 25..30)
        assertEquals("不能频繁观看视频，请${left}秒后继续", ShadowToast.getTextOfLatestToast())
        coolDown()
        Bus.send(BusEvent(110, "action://task_fly_video", fly))
        // After the cool-down, the same event starts task 4 on the server, and its status stays 1.
        waitUntil { task(4).has("started") }
        assertEquals(1, task(4)["status"].asInt)
    }
}
