/*
 * Drives the invite screens under Robolectric against the server's JSON state: InviteActivity's
 * figures, the master-binding dialog, the explain dialogs, WeChat sharing, and then the record and
 * benefit lists. Each test logs in, builds an activity, and polls with waitUntil, because the
 * replies arrive off the main thread. The binding flow depends on the dialog's single button doing
 * two things in order. With a valid code, the first click only looks the master up and shows the
 * name. A second click then binds that master and closes the dialog.
 */
package com.dranero.watermelon.ui.invite

import android.app.Activity
import android.content.pm.PackageInfo
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranero.watermelon.AppTest
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.invite.dialog.InviteCodeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The type parameter is taken from the call site, as in v<TextView>(id), so callers need no cast.
 */
private fun <T : View> Activity.v(id: Int): T = findViewById(id)
private fun Activity.text(id: Int) = v<TextView>(id).text.toString()

class InviteTest : AppTest() {
    // Waiting for the invite_money text delays the callers' asserts until this screen's data has
    // been shown.
    private fun invitePage(): InviteActivity {
        val a = Robolectric.buildActivity(InviteActivity::class.java).setup().get()
        waitUntil { a.text(R.id.invite_money) == "12.50元" }
        return a
    }

    @Test
    fun invitePageShowsItsInfoAndBindsAMasterByCheckedCode() {
        login()
        val a = invitePage()
        assertEquals("3.00", a.text(R.id.tv_dqzsr))
        assertEquals("直邀好友:8", a.text(R.id.tv_zyhy))
        assertEquals("A1001", a.text(R.id.tv_act_invitePoster_code))
        // With no master bound yet, the master code row stays hidden.
        assertEquals(View.GONE, a.v<View>(R.id.tv_shifu_id).visibility)

        a.v<View>(R.id.rl_shifu_card).performClick()
        val d = ShadowDialog.getLatestDialog() as InviteCodeDialog
        val button = d.findViewById<View>(R.id.iv_explain_btn)
        // This click comes with an empty code field. The sleep and the looper idle give any reply
        // time to surface before the test asserts that no toast was shown.
        button.performClick()
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
        assertNull(ShadowToast.getLatestToast())
        val code = d.findViewById<EditText>(R.id.edit_code)
        code.setText("ZZZ")
        button.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "邀请码不存在" }
        code.setText("B1002")
        button.performClick()
        waitUntil { d.findViewById<TextView>(R.id.tv_shifu_name).text == "果园达人" }
        // The lookup alone leaves masterId at 0 on the server; only the next click binds the
        // master.
        assertEquals(0, server.state().getAsJsonArray("users")[0].asJsonObject["masterId"].asInt)
        button.performClick()
        waitUntil { a.text(R.id.tv_shifu_name) == "果园达人" }
        assertFalse(d.isShowing)
        assertEquals("邀请码:B1002", a.text(R.id.tv_shifu_id))
        assertEquals(1002, server.state().getAsJsonArray("users")[0].asJsonObject["masterId"].asInt)
    }

    @Test
    fun explainDialogsAndSharingThePosterToWeChat() {
        login()
        val a = invitePage()
        val titles = mapOf(R.id.tv_tips_zsy to "累计收益说明", R.id.tv_tips_tudi to "徒弟贡献收益", R.id.tv_tips_tusun to "徒孙贡献收益")
        for ((id, title) in titles) {
            a.v<View>(id).performClick()
            assertEquals(title, ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.iv_explain_top).text)
        }
        a.v<View>(R.id.tv_invite_btn).performClick()
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
        // Installing a package with this name in the shadow package manager makes the WeChat check
        // pass on the second share click.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        a.v<View>(R.id.tv_invite_btn).performClick()
        assertNotNull(a.v<ImageView>(R.id.iv_share_bg).drawable)
        // The share result is logged under the InviteActivity tag. By then the loading dialog that
        // carries the sharing text has been dismissed.
        assertTrue(ShadowLog.getLogsForTag("InviteActivity").any { it.msg == "分享onResult" })
        val sharing = ShadowDialog.getShownDialogs().single { it.findViewById<TextView>(R.id.tv_load_msg)?.text == "正在分享" }
        assertFalse(sharing.isShowing)
    }

    @Test
    fun inviteRecordAndBenefitRowsAndTheEmptyBenefitList() {
        login()
        val r = Robolectric.buildActivity(InviteRecordActivity::class.java).setup().get()
        val friends = r.v<RecyclerView>(R.id.recycler_view)
        // Twelve friend rows come back. Idling the main looper lays them out, so that
        // findViewHolderForAdapterPosition finds holders.
        waitUntil { friends.adapter!!.itemCount == 12 }
        ShadowLooper.idleMainLooper()
        val first = friends.findViewHolderForAdapterPosition(0) as InviteHolder
        assertEquals("好友01", first.tv_name.text)
        assertEquals("徒孙", first.tv_level.text)
        assertEquals("徒弟", (friends.findViewHolderForAdapterPosition(1) as InviteHolder).tv_level.text)

        val b = Robolectric.buildActivity(InviteBenefitActivity::class.java).setup().get()
        waitUntil { b.v<RecyclerView>(R.id.recycler_benefit).adapter?.itemCount == 5 }
        assertEquals(View.GONE, b.v<View>(R.id.iv_empty).visibility)
        // User 1002 has no benefit rows, so a fresh screen shows the empty image instead of a
        // list.
        login(1002, "tok-1002")
        val empty = Robolectric.buildActivity(InviteBenefitActivity::class.java).setup().get()
        waitUntil { empty.v<View>(R.id.iv_empty).visibility == View.VISIBLE }
    }
}
