/*
 * Clicks each button of TestActivity after login and checks what it opens: a given dialog class
 * with an expected text, an ad flow seen through analytics events, ZhuanListActivity, or a
 * vibration. The local click helper idles the main looper after the click and returns the latest
 * dialog, so each check reads the dialog that its own click produced.
 */
package com.dranero.watermelon

import android.app.Dialog
import android.os.Vibrator
import android.widget.TextView
import com.dallevel.buryingpoint.BuryingPointManager
import com.dranero.watermelon.ui.zhuan.ZhuanListActivity
import com.dranero.watermelon.view.dialog.HongbaoNoAdDialog
import com.dranero.watermelon.view.dialog.HongbaoRewardDialog
import com.dranero.watermelon.view.dialog.NormalRewardDialog
import com.dranero.watermelon.view.dialog.SurprisedDialog
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class TestActivityTest : AppTest() {
    @Test
    fun eachButtonOpensItsDialogAdScreenOrVibration() {
        login()
        val act = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        // If the click opens no dialog, the returned value is whatever dialog was shown last, or
        // null before any dialog.
        fun click(id: Int): Dialog {
            act.findViewById<TextView>(id).performClick()
            ShadowLooper.idleMainLooper()
            return ShadowDialog.getLatestDialog()
        }
        fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
        // The recorded events are put in a set before the click; events missing from that set
        // afterwards are counted as the click's and reduced to their params name.
        fun adEvents(id: Int): List<String> {
            val old = BuryingPointManager.getInstance().events.toHashSet()
            click(id)
            return BuryingPointManager.getInstance().events.filter { it !in old }.map { it.getJSONObject("params").getString("name") }
        }

        assertEquals("直接打款到微信", (click(R.id.btn_tixian) as NormalRewardDialog).text(R.id.tv_desc))
        assertEquals("100", (click(R.id.btn_dialog_normal) as NormalRewardDialog).text(R.id.tv_number))
        assertEquals("在线红包", (click(R.id.btn_dialog_surprised) as SurprisedDialog).text(R.id.tv_text))
        assertEquals("红包券X111", (click(R.id.btn_dialog_hongbaoquan) as HongbaoNoAdDialog).text(R.id.tv_nums))
        // The quick button is checked only for its dialog class.
        assertTrue(click(R.id.btn_dialog_quick) is HongbaoRewardDialog)

        // Each ad button is checked by the event names its flow records: a request for the video
        // ad, a close for the interstitial and full-screen ads.
        assertTrue("ad_request" in adEvents(R.id.btn_video_ad))
        assertTrue("ad_close" in adEvents(R.id.btn_insert_ad))
        assertTrue("ad_close" in adEvents(R.id.btn_full_ad))

        // This click opens a screen, not a dialog; the dialog click returns is ignored.
        click(R.id.btn_dialog_zhuan)
        assertEquals(ZhuanListActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        click(R.id.btn_verbrate)
        // The shadow vibrator reports the last requested duration, so any positive value shows
        // that the button vibrated.
        assertTrue(shadowOf(act.getSystemService(Vibrator::class.java)).milliseconds > 0)
    }
}
