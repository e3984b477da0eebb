/*
 * Tests the coral task feature. The window is shown only while the server's shanhuWindow switch is
 * on, and only once while it is up; its confirm opens ShanHuTaskListActivity. The task list fills
 * its RecyclerView with three ads from the server.
 */
package com.dallevel.shanhu

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallevel.shanhu.view.ShanHuShowUtil
import com.dallevel.shanhu.view.ShanhuDialog
import com.dranero.watermelon.AppTest
import com.dranero.watermelon.TestActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class ShanHuTest : AppTest() {
    @Test
    fun windowShowsByTheAnswerOnceAndOpensTheTaskList() {
        login()
        val act = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        ShanHuShowUtil.ifShowShanhuWindow(act)
        // The window comes from a server reply, so the test idles the looper until the latest
        // dialog is a ShanhuDialog.
        waitUntil { ShadowDialog.getLatestDialog() is ShanhuDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("闪护任务上新，完成可领红包", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        ShanHuShowUtil.ifShowShanhuWindow(act) // already showing: no second request or window
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals(ShanHuTaskListActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        // isShowing is expected to drop only after the pending main-thread work of the dismissal
        // has run.
        ShadowLooper.idleMainLooper()
        assertFalse(ShanHuShowUtil.isShowing)

        synchronized(server.state()) { server.state().getAsJsonObject("shanhuWindow").addProperty("onoff", "off") }
        ShanHuShowUtil.ifShowShanhuWindow(act)
        // There is no state to wait for here, so the looper is idled 20 times over about half a
        // second to give any reply time to arrive.
        repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(25) }
        // The latest dialog is still the first one, so no new window opened while the switch was
        // off.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun taskListShowsTheThreeCoralAds() {
        login()
        val list = Robolectric.buildActivity(ShanHuTaskListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_shanhu)
        waitUntil { rows.adapter!!.itemCount == 3 }
        // Measuring and laying out at 1080 by 1920 forces a layout pass, so the three rows exist
        // as children before their titles are read.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_ad_title).text.toString() }
        // Three distinct titles show that each row is bound to its own ad.
        assertEquals(3, titles.toSet().size)
        // The first row's description includes the logged-in user id 1001.
        assertTrue(rows.getChildAt(0).findViewById<TextView>(R.id.tv_ad_desc).text.contains("1001"))
    }
}
