/*
 * Checks the reward dialogs that AdDialogFragment and WithDrawDialog show over a TestActivity:
 * their texts, server-side ticket counts, and the tracking events recorded through
 * BuryingPointManager. Before each test, openScreen logs in and builds a fresh screen. shown idles
 * the main looper and returns the newest dialog, so each show call is followed by shown before
 * anything is inspected. recorded snapshots the event list, runs a block and returns the params of
 * only the events added during it; names then filters those params by item_id. One test points
 * BaseConstants.BaseUrl at a stub server for its second claim.
 */
package com.dranero.watermelon.view.reward

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dallevel.buryingpoint.BuryingPointManager
import com.dranero.sspsdk.ads.view.EAdNativeExpressView
import com.dranero.watermelon.AppTest
import com.dranero.watermelon.R
import com.dranero.watermelon.TestActivity
import com.dranero.watermelon.view.dialog.HongbaoNoAdDialog
import com.dranero.watermelon.view.dialog.WithDrawDialog
import com.zendera.module_base.config.BaseConstants
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class RewardDialogsTest : AppTest() {
    private lateinit var screen: TestActivity

    @Before
    fun openScreen() {
        login()
        screen = Robolectric.buildActivity(TestActivity::class.java).setup().get()
    }

    private fun shown(): Dialog {
        // Idling runs the posted work that actually shows the dialog; before that, getLatestDialog
        // may still return an older dialog.
        ShadowLooper.idleMainLooper()
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Dialog.texts() = listOf(R.id.tv_title, R.id.tv_number, R.id.tv_unit, R.id.tv_desc).map { text(it) }

    private fun recorded(block: () -> Unit): List<JSONObject> {
        // Events already present before the block are snapshotted into a set, so only those added
        // by the block survive the filter.
        val old = BuryingPointManager.getInstance().events.toHashSet()
        block()
        return BuryingPointManager.getInstance().events.filter { it !in old }.map { it.getJSONObject("params") }
    }

    /**
     * item_id carries the event's description string, such as the dialog-close label, and name
     * carries the event kind, such as ad_close.
     */
    private fun List<JSONObject>.names(describe: String) =
        filter { it.optString("item_id") == describe }.map { it.getString("name") }

    /**
     * Finds user 1001 by user_id rather than by position in the users array.
     */
    private fun redTickets() = synchronized(server.state()) {
        server.state().getAsJsonArray("users").map { it.asJsonObject }
            .first { it["user_id"].asInt == 1001 }["redTickets"].asInt
    }

    /** Closes [dialog] once its fragment has the closing-ad config; returns the events that followed. */
    private fun closeAfterConfig(fragment: AdDialogFragment, dialog: Dialog): List<JSONObject> {
        // adType is private on AdDialogFragment and is read by reflection. Waiting for it to
        // become non-zero means the close happens only after the closing-ad config has been
        // loaded.
        val adType = AdDialogFragment::class.java.getDeclaredField("adType").apply { isAccessible = true }
        waitUntil { adType.getInt(fragment) != 0 }
        return recorded {
            dialog.findViewById<View>(R.id.iv_close).performClick()
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun normalDialogsShowTheirTextsAndCloseWithTheConfiguredAd() {
        // The one-argument form fills in the default title, unit and description around the
        // amount.
        val one = AdDialogFragment().apply { showNormalRewardDialog(screen, "0.5") }
        var dialog = shown()
        assertEquals(listOf("恭喜获得", "0.5", "元", "直接存入余额"), dialog.texts())
        assertTrue(dialog.findViewById<ViewGroup>(R.id.fl_reward_ad).getChildAt(0) is EAdNativeExpressView)
        // With the default config, closing records an ad_close under the interstitial label and
        // hides the dialog.
        assertTrue("ad_close" in closeAfterConfig(one, dialog).names("弹窗关闭-插屏"))
        assertFalse(dialog.isShowing)

        // Setting dismissAd type to 1 switches the closing ad to full-screen video. The second
        // dialog's events therefore carry that label and no interstitial close.
        synchronized(server.state()) { server.state().getAsJsonObject("dismissAd").addProperty("type", 1) }
        val five = AdDialogFragment().apply { showNormalRewardDialog(screen, "提现成功", "2", "元", "已到账") }
        dialog = shown()
        assertEquals(listOf("提现成功", "2", "元", "已到账"), dialog.texts())
        val events = closeAfterConfig(five, dialog)
        assertTrue("ad_close" in events.names("弹窗关闭-全屏视频"))
        assertTrue(events.names("弹窗关闭-插屏").isEmpty())
    }

    @Test
    fun surprisedVideoClaimsThePacketThenShowsTheNoAdDialogAndAnInterstitial() {
        val before = redTickets()
        AdDialogFragment().showSurprisedDialog(screen, "在线红包", "1")
        val surprised = shown()
        assertEquals("在线红包", surprised.text(R.id.tv_text))
        val events = recorded {
            // Tapping the top area runs the rewarded video and the claim; the wait ends once the
            // no-ad dialog has replaced the surprised dialog.
            surprised.findViewById<View>(R.id.ll_top).performClick()
            waitUntil { ShadowDialog.getLatestDialog() is HongbaoNoAdDialog }
        }
        assertFalse(surprised.isShowing)
        assertEquals("红包券X5", ShadowDialog.getLatestDialog().text(R.id.tv_nums))
        // The claim adds five red tickets, matching the X5 shown in the dialog.
        assertEquals(before + 5, redTickets())
        assertTrue("ad_close" in events.names("激励视频-惊喜红包弹窗"))
        assertTrue("ad_view_show" in events.names("插屏-悬浮红包领取-1"))

        // A claim answered with no count still shows the no-ad dialog.
        val first = ShadowDialog.getLatestDialog()
        // A success reply with a null obj carries no ticket count.
        val noCount = "{\"resultCode\":0,\"msg\":\"success\",\"obj\":null}".toByteArray()
        BaseConstants.BaseUrl = serve { ex -> ex.sendResponseHeaders(200, noCount.size.toLong()); ex.responseBody.use { it.write(noCount) } }
        AdDialogFragment().showSurprisedDialog(screen, "在线红包", "2")
        shown().findViewById<View>(R.id.ll_top).performClick()
        // The newest dialog must be a different no-ad dialog, not the one left over from the first
        // claim.
        waitUntil { ShadowDialog.getLatestDialog().let { it is HongbaoNoAdDialog && it !== first } }
        // With no count in the reply, the label shows its prefix with nothing after it.
        assertEquals("红包券X", ShadowDialog.getLatestDialog().text(R.id.tv_nums))
    }

    @Test
    fun quickClickShowsTheClaimedCountAndToutiaoRoutesItsButtons() {
        val before = redTickets()
        AdDialogFragment().showQuickClickDialog(screen)
        val quick = shown()
        // The ticket count appears only after the server replies; the quick-click claim adds three
        // tickets.
        waitUntil { quick.text(R.id.tv_nums) == "红包券x3" }
        assertEquals(before + 3, redTickets())

        var watched = 0
        var closed = 0
        AdDialogFragment().showToutiaoDialog(screen, 2, "50", { watched++ }, { closed++ })
        val toutiao = shown()
        assertEquals("x50g", toutiao.text(R.id.tv_reward))
        toutiao.findViewById<View>(R.id.rl_btn).performClick()
        // The button runs only the watch callback and dismisses the dialog.
        assertEquals(1 to 0, watched to closed)
        assertFalse(toutiao.isShowing)
        AdDialogFragment().showToutiaoDialog(screen, 2, "", { watched++ }, { closed++ })
        val empty = shown()
        // An empty reward string falls back to the maximum label. Close runs only the close
        // callback, so the counts become one each.
        assertEquals("最高100g", empty.text(R.id.tv_reward))
        empty.findViewById<View>(R.id.iv_close).performClick()
        assertEquals(1 to 1, watched to closed)
    }

    @Test
    fun withDrawDialogShowsTheAmountAndContinueAlsoFinishesTheScreen() {
        val first = WithDrawDialog(screen, "0.30").apply { show() }
        assertEquals("0.30元", first.text(R.id.tv_rmb))
        assertEquals("0.30元已到账微信", first.text(R.id.overlay_title))
        first.findViewById<View>(R.id.iv_close).performClick()
        // Closing the first dialog leaves the screen running. The continue button on the second
        // dismisses the dialog and also finishes the screen.
        assertFalse(first.isShowing)
        assertFalse(screen.isFinishing)
        val second = WithDrawDialog(screen, "5").apply { show() }
        second.findViewById<View>(R.id.btn_jixu).performClick()
        assertFalse(second.isShowing)
        assertTrue(screen.isFinishing)
    }
}
