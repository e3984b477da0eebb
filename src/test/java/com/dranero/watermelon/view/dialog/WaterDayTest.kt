/*
 * Shows the daily sign-in and water-task dialog fragment over the gold screen. It checks the
 * automatic sign-in reward, both lists' contents and two task buttons against the server's gold
 * count. gold reads the first user's gold under the state lock. rewardShown checks whether the
 * newest dialog is showing with a given number. row creates a holder of view type 0 and binds
 * position i, so both lists are read without layout, and every position is bound with type 0.
 */
package com.dranero.watermelon.view.dialog

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranero.watermelon.AppTest
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.mine.UserGoldActivity
import com.eightbitlab.rxbus.Bus
import com.zendera.module_base.BusEvent
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import java.util.concurrent.TimeUnit

/** The daily sign-in and water task dialog. */
class WaterDayTest : AppTest() {
    private fun gold() = synchronized(server.state()) { server.state()["users"].asJsonArray[0].asJsonObject["gold"].asInt }
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun rewardShown(n: String) = ShadowDialog.getLatestDialog().let { it.isShowing && it.findViewById<TextView>(R.id.tv_number)?.text == n }

    @Suppress("UNCHECKED_CAST")
    private fun row(d: Dialog, list: Int, i: Int) = d.findViewById<RecyclerView>(list).let { rv ->
        (rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).let { ad -> ad.createViewHolder(rv, 0).also { ad.bindViewHolder(it, i) }.itemView }
    }

    @Test
    fun signsTodayListsTasksAndClaims() {
        login()
        val a = Robolectric.buildActivity(UserGoldActivity::class.java).setup().get()
        val fragment = DaySignWaterDialogFragment()
        fragment.show(a.supportFragmentManager, "water")
        // Advances the main looper by 1100 ms, so any work the fragment posts with a delay up to
        // that long has run before the dialog is read.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
        val water = fragment.dialog!!
        waitUntil { rewardShown("30") }
        // The sign-in reward of 30 brings gold to 1310; the overlay task's 50 later makes 1310 +
        // 50 = 1360.
        assertEquals(1310, gold())
        assertEquals(7, water.findViewById<RecyclerView>(R.id.rv_sign).adapter!!.itemCount)
        // Day 3 is already claimed, and day 4 is the next one at 40g.
        assertEquals(listOf("已领取", "40g"), (2..3).map { text(row(water, R.id.rv_sign, it), R.id.tv_water) })
        assertEquals("第4天", text(row(water, R.id.rv_sign, 3), R.id.tv_days))
        assertEquals(3, water.findViewById<RecyclerView>(R.id.rv_tasks).adapter!!.itemCount)
        val video = row(water, R.id.rv_tasks, 0)
        // The video task reads 1/3 toward three views, with a 30g reward.
        assertEquals(listOf("观看3次视频", "1/3", "+30g"), listOf(R.id.water_task_title, R.id.water_task_pro_text, R.id.tv_water_gold).map { text(video, it) })
        assertEquals("0/1", text(row(water, R.id.rv_tasks, 2), R.id.water_task_pro_text))

        val sent = mutableListOf<Any>()
        // The subscription is open only around the click, so the list holds just what this click
        // posted. The video task posts an action string on the bus and leaves the dialog open.
        val sub = Bus.observe<BusEvent>().subscribe { sent.add(it.`object`) }
        video.findViewById<View>(R.id.iv_task_btn).performClick()
        sub.dispose()
        assertEquals(listOf("action://look_video"), sent)
        assertTrue(water.isShowing)

        // Granting overlay permission before rebinding row 2 turns its progress from 0/1 into 1/1,
        // so the bound progress follows the overlay permission at bind time. Its button then
        // closes the water dialog and claims 50.
        ShadowSettings.setCanDrawOverlays(true)
        val overlay = row(water, R.id.rv_tasks, 2)
        assertEquals("1/1", text(overlay, R.id.water_task_pro_text))
        overlay.findViewById<View>(R.id.iv_task_btn).performClick()
        assertFalse(water.isShowing)
        waitUntil { rewardShown("50") }
        assertEquals(1360, gold())
    }
}
