/*
 * Walks the super gold offer end to end against the local server. With the server's onoff switch
 * off, the helper only calls back false; with it on, it shows an offer dialog whose confirm calls
 * back true and starts a download. The same dialog then leads through install, opening the trial
 * app and, on a later resume of the game screen, the reward. AppActivity.onResume calls
 * SuperGoldHelper.onResume, so game.pause().resume() is how the test brings the user back from the
 * installer and from the trial app. The test expects the dialog to move one step at each click or
 * resume, so their order matters.
 */
package com.dallevel.base.supergold

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.widget.TextView
import com.dallevel.shanhu.R
import com.dranero.watermelon.AppTest
import com.google.gson.JsonObject
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The super gold offer, the trial task on resume and its reward. */
class SuperGoldTest : AppTest() {
    /**
     * Runs f on the server's JSON state while holding that object's lock, the same lock the other
     * tests take before reading or editing it.
     */
    private fun <T> st(f: (JsonObject) -> T) = synchronized(server.state()) { f(server.state()) }
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    @Test
    fun offerDownloadsOpensTheTrialAndClaimsOnReturn() {
        login()
        val game = Robolectric.buildActivity(AppActivity::class.java).setup()
        val a = game.get()
        val todo = mutableListOf<Boolean>()
        st { it["superGold"].asJsonObject.addProperty("onoff", "off") }
        SuperGoldHelper.ifShowSuperGold(a, "元宝-激励视频") { todo.add(it) }
        // With the switch off, the test expects only a false callback and no dialog; waitUntil
        // idles the main looper until the reply has arrived.
        waitUntil { todo == listOf(false) }
        assertNull(ShadowDialog.getLatestDialog())

        st { it["superGold"].asJsonObject.addProperty("onoff", "on") }
        SuperGoldHelper.ifShowSuperGold(a, "元宝-激励视频") { todo.add(it) }
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("试玩应用领超级金币", dialogText(R.id.tv_title))
        assertEquals("+188元宝", dialogText(R.id.tv_gold))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_confirm).performClick()
        // The true callback is already recorded when performClick returns, before the download has
        // finished.
        assertEquals(listOf(false, true), todo)
        // The file path is filled in asynchronously, so the test polls for it before reading
        // plantForm.
        waitUntil { SuperGoldHelper.filePath != null }
        assertEquals("youliangbao", SuperGoldHelper.plantForm)

        assertEquals("立即安装", dialogText(R.id.tv_confirm))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_confirm).performClick()
        // The second confirm hands the downloaded file to an installer, matched here only by the
        // package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(a).nextStartedActivity.type)

        // The system's part: it installs the downloaded package with its launcher activity.
        val pm = shadowOf(a.packageManager)
        val apk = SuperGoldHelper.filePath!!
        // The archive must declare exactly one activity, or single throws; its component becomes
        // the launcher entry added to the shadow package manager below.
        val launcher = a.packageManager.getPackageArchiveInfo(apk, PackageManager.GET_ACTIVITIES)!!.activities!!.single()
            .let { ComponentName(it.packageName, it.name) }
        pm.installPackage(a.packageManager.getPackageArchiveInfo(apk, 0))
        pm.addActivityIfNotPresent(launcher)
        pm.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // With the package now installed, this resume runs SuperGoldHelper.onResume, and the
        // button switches to opening the trial.
        game.pause().resume()
        assertEquals("打开试玩", dialogText(R.id.tv_confirm))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("试玩5秒可领取奖励", ShadowToast.getTextOfLatestToast())
        assertEquals(launcher, shadowOf(a).nextStartedActivity.component)

        // The second resume stands for coming back from the trial app; it claims the reward, and
        // the reward dialog shows 188.
        game.pause().resume()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(com.dranero.watermelon.R.id.tv_number)?.text == "188" }
        val u = st { it["users"].asJsonArray[0].asJsonObject.deepCopy() }
        // The user's gold is expected to grow by the 188 reward: 1280 + 188 = 1468.
        assertEquals(1280 + 188, u["gold"].asInt)
        assertEquals("超级金币-优量宝", u["goldDetail"].asJsonArray[0].asJsonObject["reason"].asString)
        // After the claim, isOpened is back to false.
        assertFalse(SuperGoldHelper.isOpened)
        game.destroy()
    }
}
