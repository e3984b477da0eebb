/*
 * Tests the user centre and the gold detail list. The first test saves a user built from JSON
 * straight into UserManager instead of logging in. It then checks the copy actions and the screens
 * each entry opens. The second test seeds goldDetail rows on the server. It drives
 * SmartRefreshLayout through a failed pull-up, paging to the end, pull-to-refresh, and a list that
 * holds exactly one page.
 */
package com.dranero.watermelon.ui.mine

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranero.sspsdk.ads.view.EAdNativeExpressView
import com.dranero.watermelon.AppTest
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.invite.InviteActivity
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zendera.module_base.SdkAccount
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.manager.user.UserVo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

private fun <T : View> Activity.v(id: Int): T = findViewById(id)
private fun Activity.text(id: Int) = v<TextView>(id).text.toString()

class UserScreensTest : AppTest() {
    @Test
    fun userCentreShowsTheUserCopiesAndOpensItsScreens() {
        // Only these fields are set. The screen shows nickname and invitationCode from them.
        val user = "{\"user_id\":1001,\"token\":\"tok-1001\",\"nickname\":\"果园测试员\",\"invitationCode\":\"A1001\"}"
        UserManager.saveUserInfo(Gson().fromJson(user, UserVo::class.java))
        val a = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals("邀请码：A1001", a.text(R.id.home_profile_inviteid))
        assertEquals("果园测试员", a.text(R.id.home_profile_username))
        assertTrue(a.v<ViewGroup>(R.id.fl_ad).getChildAt(0) is EAdNativeExpressView)
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        a.v<View>(R.id.rl_help).performClick()
        // The help row copies SdkAccount.QQ_GROUP to the clipboard.
        assertEquals(SdkAccount.QQ_GROUP, clip.text)
        a.v<View>(R.id.home_profile_inviteid).performClick()
        assertEquals("A1001", clip.text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        val opens = mapOf(R.id.home_profile_invite to InviteActivity::class.java,
            R.id.home_profile_setting to UserSettingActivity::class.java,
            R.id.home_profile_my_drops to UserGoldActivity::class.java)
        // nextStartedActivity consumes the intent it returns, so each loop pass reads the activity
        // started by its own click.
        for ((id, cls) in opens) {
            a.v<View>(id).performClick()
            assertEquals(cls.name, shadowOf(a).nextStartedActivity.component!!.className)
        }
        // Without a user there is no code to copy.
        UserManager.clearUserInfo()
        a.v<View>(R.id.home_profile_inviteid).performClick()
        assertEquals("A1001", clip.text)
    }

    @Test
    fun goldDetailPagesByDragsEndsAndShowsEmpty() {
        login()
        // Each built row is worth 7 gold.
        fun detail(reason: String, time: String) = JsonParser.parseString("{\"reason\":\"$reason\",\"time\":\"$time\",\"gold\":7}")
        val rowsOf = { server.state().getAsJsonArray("users")[0].asJsonObject.getAsJsonArray("goldDetail").asList() }
        synchronized(server.state()) {
            // One row dated today goes first, then 20 old rows. Paging ends at 41 rows, and
            // today's total reads 7, coming only from the one row dated today.
            rowsOf().add(0, detail("观看视频", "${LocalDate.now()} 08:00"))
            repeat(20) { rowsOf().add(detail("旧记录$it", "2024-01-01 08:00")) }
        }
        val a = Robolectric.buildActivity(UserGoldActivity::class.java).setup().get()
        val list = a.v<RecyclerView>(R.id.recycler_view)
        val rows = list.adapter!!
        val srl = a.v<SmartRefreshLayout>(R.id.smart_layout)
        waitUntil { rows.itemCount == 15 }
        assertEquals("1280", a.text(R.id.tv_cur_gold))
        assertEquals("7", a.text(R.id.tv_today_gold))
        // A pull-up that gets no reply keeps the rows, and the next one asks for page 2 again.
        val toasts = ShadowToast.shownToastCount()
        // serve { it.close() } gives a base URL whose connections close without a reply. The
        // failed pull-up only shows a toast, and the real URL is restored straight after.
        BaseConstants.BaseUrl = serve { it.close() }
        pullUpAtEnd(list, srl)
        waitUntil { ShadowToast.shownToastCount() > toasts }
        BaseConstants.BaseUrl = server.baseUrl
        // Pull-ups at the end of the list load pages 2 and 3; the empty page 4 ends loading.
        for (count in listOf(30, 41, 41)) {
            pullUpAtEnd(list, srl)
            waitUntil { rows.itemCount == count }
            settle()
        }
        val footer = (srl.refreshFooter as View).findViewById<TextView>(com.scwang.smart.refresh.footer.classics.R.id.srl_classics_title)
        assertEquals("No More Data", footer.text)
        // Pull-to-refresh reloads page 1.
        synchronized(server.state()) { rowsOf().add(0, detail("刷新后", "${LocalDate.now()} 09:00")) }
        list.scrollToPosition(0)
        drag(srl, 400f)
        waitUntil { rows.itemCount == 15 }
        settle()
        assertEquals("刷新后", (list.findViewHolderForAdapterPosition(0) as UserGoldActivity.WaterHolder).tv_title.text)
        assertEquals("Pull Up To Load More", footer.text)
        // Exactly one full page: the pull-up that brings an empty page 2 ends loading as well.
        synchronized(server.state()) { rowsOf().subList(15, rowsOf().size).clear() }
        pullUpAtEnd(list, srl)
        waitUntil { settle(); footer.text == "No More Data" }
        assertEquals(15, rows.itemCount)
        assertEquals(View.GONE, a.v<View>(R.id.rl_empty).visibility)

        // User 1002 has no gold rows, so rl_empty is shown.
        login(1002, "tok-1002")
        val b = Robolectric.buildActivity(UserGoldActivity::class.java).setup().get()
        waitUntil { b.v<View>(R.id.rl_empty).visibility == View.VISIBLE }
    }
}
