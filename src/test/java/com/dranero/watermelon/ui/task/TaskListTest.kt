/*
 * Tests the high task list: claiming energy, the action each row starts, reloads on return and on
 * bus event 121, pull-to-refresh, and an exchange that first needs WeChat to be bound. user() runs
 * a lambda on user 1001's JSON under the state lock. row(i) creates and binds a new holder for
 * position i, so it reflects the adapter's current data without needing a layout pass.
 */
package com.dranero.watermelon.ui.task

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dranero.watermelon.AppTest
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.zhuan.ZhuanListActivity
import com.eightbitlab.rxbus.Bus
import com.google.gson.JsonObject
import com.zendera.module_base.BusEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The high task list. */
class TaskListTest : AppTest() {
    private lateinit var screen: ActivityController<TaskListActivity>
    /**
     * Lifecycle calls on screen and view lookups through a both act on the same activity instance.
     */
    private val a: TaskListActivity get() = screen.get()

    private fun <T> user(f: (JsonObject) -> T) = synchronized(server.state()) { f(server.state()["users"].asJsonArray[0].asJsonObject) }
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    @Suppress("UNCHECKED_CAST")
    private fun row(i: Int) = a.findViewById<RecyclerView>(R.id.task_recycler_view).let { list ->
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).let { ad -> ad.createViewHolder(list, 0).also { ad.bindViewHolder(it, i) }.itemView }
    }
    /**
     * Consumes the next started intent, so each call sees only the start that came after the
     * previous one.
     */
    private fun started() = shadowOf(a).nextStartedActivity?.component?.className
    private fun open() {
        login()
        screen = Robolectric.buildActivity(TaskListActivity::class.java).setup()
        waitUntil { a.findViewById<RecyclerView>(R.id.task_recycler_view).adapter!!.itemCount == 5 }
    }

    @Test
    fun claimAddsEnergyDispatchesAndFullBarOpensRedPaper() {
        open()
        // The progress shows energy out of 10, starting at 6.
        assertEquals("6/10", text(a.window.decorView, R.id.tv_progress))
        assertEquals("领取", text(row(1), R.id.tv_task_submit_text))
        val task2 = user { it["highTasks"].asJsonArray[1].asJsonObject }
        // With status 1 the claim fails with a toast. Once status is 2, the claim adds 3 energy: 6
        // → 9.
        user { task2.addProperty("status", 1) }
        row(1).findViewById<View>(R.id.ll_btn).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "领奖失败" }
        user { task2.addProperty("status", 2) }
        row(1).findViewById<View>(R.id.ll_btn).performClick()
        waitUntil { text(a.window.decorView, R.id.tv_progress) == "9/10" }
        assertEquals(9, user { it["energy"].asInt })
        // Advancing the main looper by 1.1 s lets the row's delayed update run before its text is
        // checked.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
        waitUntil { text(row(1), R.id.tv_task_submit_text) == "已完成" }

        val sent = mutableListOf<BusEvent>()
        // The subscription is disposed right after row 0's click, so only that click's event is
        // captured.
        val sub = Bus.observe<BusEvent>().subscribe { sent.add(it) }
        row(0).findViewById<View>(R.id.ll_btn).performClick()
        sub.dispose()
        assertEquals(listOf("action://task_video", 1), sent.map { listOf(it.`object`, it.extra) }.single())
        row(4).findViewById<View>(R.id.ll_btn).performClick()
        assertEquals(TimerTaskNewWebActivity::class.java.name, started())
        // Coming back from the task reloads the list.
        user { it.addProperty("energy", 8) }
        // Stopping and restarting the screen stands in for returning from the task. The reload
        // then shows the new energy of 8.
        screen.pause().stop().restart().start().resume()
        waitUntil { text(a.window.decorView, R.id.tv_progress) == "8/10" }

        a.findViewById<View>(R.id.iv_tixian).performClick()
        // Below 10 energy, the exchange button only shows a toast.
        assertEquals("集满10个钻石即可赚0.3元，天天可赚", ShadowToast.getTextOfLatestToast())
        user { it.addProperty("energy", 10) }
        // Sending 121 on the bus makes the screen reload. At 10/10 the exchange button opens
        // ZhuanListActivity.
        Bus.send(121)
        waitUntil { text(a.window.decorView, R.id.tv_progress) == "10/10" }
        a.findViewById<View>(R.id.iv_tixian).performClick()
        assertEquals(ZhuanListActivity::class.java.name, started())
    }

    @Test
    fun eachPullToRefreshReloadsTheTasks() {
        open()
        val srl = a.findViewById<View>(R.id.task_smart_layout)
        for (energy in listOf(7, 8)) {
            user { it.addProperty("energy", energy) }
            drag(srl, 400f)
            waitUntil { text(a.window.decorView, R.id.tv_progress) == "$energy/10" }
            settle()
        }
    }

    @Test
    fun exchangeWithoutWeChatAsksToReauthorise() {
        // Full energy together with an empty openid makes the exchange stop and ask for WeChat
        // authorisation.
        user { it.addProperty("energy", 10); it.addProperty("openid", "") }
        open()
        val model = ViewModelProvider(a).get(TaskListModel::class.java)
        model.postTaskTiXianReward()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("请先授权微信", text(dialog.window!!.decorView, R.id.tv_login_fail_msg))
        assertEquals("重新授权", text(dialog.window!!.decorView, R.id.tv_login_fail_btn))
        // The rebind button stores wx-openid-1001 on the server. The next exchange then opens
        // ZhuanListActivity and resets energy to 0.
        dialog.findViewById<View>(R.id.tv_login_fail_btn).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "微信绑定成功，请继续提现" }
        assertEquals("wx-openid-1001", user { it["openid"].asString })
        model.postTaskTiXianReward()
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(ZhuanListActivity::class.java.name, started())
        assertEquals(0, user { it["energy"].asInt })
        assertEquals("0/10", text(a.window.decorView, R.id.tv_progress))
    }
}
