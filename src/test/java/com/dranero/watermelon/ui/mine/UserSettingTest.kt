/*
 * Tests UserSettingActivity: the version and privacy link, the notification switch, update checks,
 * the about panel, and logout for a logged-in user and for a tourist. Setting the switch's
 * isChecked fires its listener, which posts or cancels the notification through NotifycationUtil.
 * Back presses step from the about panel to the settings panel before they finish the screen.
 */
package com.dranero.watermelon.ui.mine

import android.app.Activity
import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.dallevel.buryingpoint.BuryingPointManager
import com.dranero.watermelon.AppTest
import com.dranero.watermelon.R
import com.dranero.watermelon.notify.NotifycationUtil
import com.dranero.watermelon.ui.login.LoginWxActivity
import com.dranero.watermelon.view.dialog.CustomConfirmDialog
import com.dranero.watermelon.view.dialog.UpdateConfirmDialog
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.ui.CommonWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

private fun <T : View> Activity.v(id: Int): T = findViewById(id)
private fun Activity.text(id: Int) = v<TextView>(id).text.toString()

class UserSettingTest : AppTest() {
    private fun open() = Robolectric.buildActivity(UserSettingActivity::class.java).setup().get()

    @Test
    fun settingsShowVersionOpenPagesSwitchNotifyAndCheckUpdate() {
        login()
        val a = open()
        assertEquals("1.0.0", a.text(R.id.tv_version))
        a.v<View>(R.id.tv_user_privacy).performClick()
        val web = shadowOf(a).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, web.component!!.className)
        assertEquals(UserManager.getUserPrivacy(), web.getStringExtra("url"))

        val switch = a.v<SwitchCompat>(R.id.setting_notify)
        val notes = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Unchecking clears the stored choice and removes the notification. Checking again posts
        // exactly one notification.
        switch.isChecked = false
        assertFalse(NotifycationUtil(app).isNotifyOpen())
        assertEquals(0, notes.allNotifications.size)
        switch.isChecked = true
        assertEquals(1, notes.allNotifications.size)

        a.v<View>(R.id.rl_update).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is UpdateConfirmDialog }
        // With versionCode 1 on the server, the second check only shows a toast. Only the first
        // check's UpdateConfirmDialog was ever shown.
        synchronized(server.state()) { server.state().getAsJsonObject("version").addProperty("versionCode", 1) }
        a.v<View>(R.id.rl_update).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "已是最新版本！" }
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is UpdateConfirmDialog })

        // About panel: back returns to the settings panel, then leaves.
        a.v<View>(R.id.tv_user_about).performClick()
        assertEquals(View.VISIBLE, a.v<View>(R.id.about_layout).visibility)
        // The first back leaves the about panel and keeps the screen open. The back at the end of
        // the test finishes it.
        a.v<View>(R.id.iv_back).performClick()
        assertEquals(View.VISIBLE, a.v<View>(R.id.setting_layout).visibility)
        assertFalse(a.isFinishing)
        // The eleventh logo tap shows the common info.
        repeat(10) { a.v<View>(R.id.iv_logo).performClick() }
        assertEquals(View.GONE, a.v<View>(R.id.setting_info_print).visibility)
        a.v<View>(R.id.iv_logo).performClick()
        assertEquals(BuryingPointManager.getInstance().commonInfo.toString(), a.text(R.id.setting_info_print))
        a.v<View>(R.id.iv_back).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun logoutConfirmsThenTheTouristGoesStraightToLogin() {
        login()
        // A second screen is opened, so the test can check that logout finishes it as well.
        val other = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        val a = open()
        a.v<View>(R.id.tv_login_out).performClick()
        val dialog = ShadowDialog.getLatestDialog() as CustomConfirmDialog
        assertEquals("是否退出登录？", dialog.findViewById<TextView>(R.id.tv_confirm_msg).text)
        dialog.findViewById<View>(R.id.tv_confirm_ok).performClick()
        // After the confirmation, the stored user turns into a tourist and the server drops the
        // tok-1001 session. Both screens are finishing, and the login screen is started.
        waitUntil { UserManager.getUserInfo()!!.tourist }
        assertFalse(server.state().getAsJsonObject("sessions").has("tok-1001"))
        assertTrue(a.isFinishing && other.isFinishing)
        assertEquals(LoginWxActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // A tourist has nothing to confirm.
        val b = open()
        b.v<View>(R.id.tv_login_out).performClick()
        // The latest dialog is still the earlier one: a tourist gets no confirmation and goes
        // straight to the login screen.
        assertEquals(dialog, ShadowDialog.getLatestDialog())
        assertEquals(LoginWxActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)
    }
}
