/*
 * Exercises the card red-paper list and its log screen against the test server's JSON state,
 * editing that state under its lock before each screen starts. The list test claims a card,
 * withdraws, and follows the row and log buttons. The log test seeds extra entries, pages through
 * them with pull-ups, and then refreshes with a pull-down. The holder helper creates and binds
 * view holders through the adapter directly, so rows can be inspected without the RecyclerView
 * laying them out.
 */
package com.dranero.watermelon.ui.zhuan

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranero.watermelon.AppTest
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.task.TaskListActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.google.gson.JsonParser
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The card red-paper list and its log. */
class ZhuanTest : AppTest() {
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun rows(v: View, id: Int) = v.findViewById<RecyclerView>(id)
    /** Binds row [i] to [reuse], or to a new holder. */
    @Suppress("UNCHECKED_CAST")
    private fun holder(list: RecyclerView, i: Int, reuse: RecyclerView.ViewHolder? = null) = (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        .let { ad -> (reuse ?: ad.createViewHolder(list, ad.getItemViewType(i))).also { ad.bindViewHolder(it, i) } }
    /**
     * Each call binds a fresh holder, so the returned view reflects only position i.
     */
    private fun row(list: RecyclerView, i: Int) = holder(list, i).itemView

    @Test
    fun listClaimsByIdWithdrawsAndOpensLog() {
        login()
        // Blanks the fourth card's rmb for the first user before the screen loads, so row 3 binds
        // a card with an empty amount.
        synchronized(server.state()) { server.state().getAsJsonArray("users")[0].asJsonObject.getAsJsonArray("cards")[3].asJsonObject.addProperty("rmb", "") }
        val a = Robolectric.buildActivity(ZhuanListActivity::class.java).setup().get()
        val v = a.window.decorView
        // Waiting for the balance text shows that the first load finished before the fixed texts
        // are checked.
        waitUntil { text(v, R.id.tv_balance) == "0.20元" }
        assertEquals("每日赚红包", text(v, R.id.tv_title))
        assertEquals("完成任务领微信红包", text(v, R.id.tv_sub_title))
        // The balance of 0.20 is below the 0.30 withdrawal amount, so the bottom button shows the
        // shortfall text and is disabled.
        assertEquals("余 额 不 足 0.30 元", text(v, R.id.tv_bottom))
        assertFalse(v.findViewById<View>(R.id.tv_bottom).isEnabled)
        val list = rows(v, R.id.recyclerView)
        fun row(i: Int) = row(list, i)
        assertEquals(4, list.adapter!!.itemCount)
        assertEquals(listOf("领取", "去完成"), (0..1).map { text(row(it), R.id.tv_btn) })
        // A row reused for a card without an amount shows none.
        val reused = holder(list, 0)
        assertEquals("可获得0.50 元微信红包", text(reused.itemView, R.id.tv_content))
        assertEquals("", text(holder(list, 3, reused).itemView, R.id.tv_content))

        row(0).findViewById<View>(R.id.tv_btn).performClick()
        // Claiming row 0 adds its 0.50 to the balance: 0.20 + 0.50 = 0.70, which now covers the
        // 0.30 withdrawal and enables the button.
        waitUntil { text(v, R.id.tv_balance) == "0.70元" }
        assertEquals("0.50元领取成功，奖励已到余额", ShadowToast.getTextOfLatestToast())
        assertEquals("立 即 提 现 0.30 元", text(v, R.id.tv_bottom))
        v.findViewById<View>(R.id.tv_bottom).performClick()
        // Withdrawing 0.30 leaves 0.70 − 0.30 = 0.40. The button switches to its withdrawn-today
        // text, stays disabled, and a success dialog shows the amount.
        waitUntil { text(v, R.id.tv_bottom) == "今 日 已 提 现" }
        assertEquals("0.40元", text(v, R.id.tv_balance))
        assertFalse(v.findViewById<View>(R.id.tv_bottom).isEnabled)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("提现成功", text(dialog.window!!.decorView, R.id.tv_title))
        assertEquals("0.30", text(dialog.window!!.decorView, R.id.tv_number))

        // Row 2's button opens the task list, and the log button opens the log screen.
        row(2).findViewById<View>(R.id.tv_btn).performClick()
        assertEquals(TaskListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        v.findViewById<View>(R.id.tv_log).performClick()
        assertEquals(ZhuanLogActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun logPagesByDragsStopAtTheEndAndShowEmpty() {
        login()
        synchronized(server.state()) {
            val log = server.state().getAsJsonArray("users")[0].asJsonObject.getAsJsonArray("zhuanLog")
            // Adds eighteen entries. The three pull-ups below end at 30 rows with the last one
            // adding nothing, so the log then holds three full pages of ten.
            repeat(18) { log.add(JsonParser.parseString("{\"text\":\"旧记录$it\",\"time\":\"2024-01-01 08:00\",\"rmbStr\":\"0.10\"}")) }
        }
        val v = Robolectric.buildActivity(ZhuanLogActivity::class.java).setup().get().window.decorView
        val list = rows(v, R.id.recycler_view)
        waitUntil { list.adapter!!.itemCount == 10 }
        val more = v.findViewById<SmartRefreshLayout>(R.id.smart_layout)
        // Pull-ups at the end of the list load pages 2 and 3; the empty page 4 ends loading.
        for (count in listOf(20, 30, 30)) {
            pullUpAtEnd(list, more)
            waitUntil { list.adapter!!.itemCount == count }
            // Settling after each page arrives lets the next pull-up begin from a finished load.
            settle()
        }
        // mEnableLoadMore is private in SmartRefreshLayout and is read by reflection; false shows
        // that the empty page turned load-more off.
        assertEquals(false, SmartRefreshLayout::class.java.getDeclaredField("mEnableLoadMore").also { it.isAccessible = true }.get(more))
        // Rows 9 and 10 sit on either side of the boundary between page 1 and page 2, which checks
        // that page 2 is appended after page 1 in order.
        assertEquals(listOf("看视频领红包", "钻石兑换"), (9..10).map { text(row(list, it), R.id.tv_title) })
        assertEquals("+0.50元", text(row(list, 0), R.id.tv_rmb))
        list.scrollToPosition(0)
        // Dragging down 400 pixels from the top refreshes the list, which replaces the 30 rows
        // with page 1 alone.
        drag(more, 400f)
        waitUntil { list.adapter!!.itemCount == 10 }
        assertEquals(View.GONE, v.findViewById<View>(R.id.iv_empty).visibility)
        // After the refresh, pull-ups load the later pages again.
        settle()
        pullUpAtEnd(list, more)
        // A pull-up after the refresh yields 20 rows, so the refresh turned load-more back on and
        // restarted paging from page 2.
        waitUntil { list.adapter!!.itemCount == 20 }

        // The second user's state yields no log rows, so a new log screen shows the empty image
        // with an adapter of zero items.
        login(1002, "tok-1002")
        val empty = Robolectric.buildActivity(ZhuanLogActivity::class.java).setup().get().window.decorView
        waitUntil { empty.findViewById<View>(R.id.iv_empty).visibility == View.VISIBLE }
        assertEquals(0, rows(empty, R.id.recycler_view).adapter!!.itemCount)
    }
}
