/*
 * Checks that NotifycationUtil.switchNotify stores the on/off choice and posts or cancels one
 * ongoing notification built from the notify_game layout. The test reads the posted notifications
 * through Robolectric's shadow NotificationManager.
 */
package com.dranero.watermelon.notify

import android.app.Notification
import android.app.NotificationManager
import com.dranero.watermelon.AppTest
import com.dranero.watermelon.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NotifyTest : AppTest() {
    @Test
    fun switchStoresTheChoiceAndPostsOrCancelsTheOngoingNotification() {
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        val util = NotifycationUtil(app)
        util.switchNotify(true)
        val shown = manager.allNotifications.single()
        assertTrue(shown.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(R.layout.notify_game, shown.contentView.layoutId)
        // A new NotifycationUtil instance is used here, so the check reads the stored choice
        // rather than state held by `util`.
        assertTrue(NotifycationUtil(app).isNotifyOpen())

        util.switchNotify(false)
        assertTrue(manager.allNotifications.isEmpty())
        assertFalse(NotifycationUtil(app).isNotifyOpen())
        // When the switch is off, showNotification must not post anything.
        util.showNotification() // switched off: nothing is posted
        assertTrue(manager.allNotifications.isEmpty())
    }
}
