/*
 * Drives SplashActivity through a first open, a later open with an ad, denied permissions, and a
 * device flagged as cheating. next() builds a splash and polls until an activity has been started.
 * It also checks that the splash is finishing and returns the start intent. Because
 * nextStartedActivity consumes each intent, every test reads its starts in order.
 */
package com.dranero.watermelon.ui.splash

import android.Manifest
import android.content.Intent
import android.os.Process
import android.view.ViewGroup
import com.dallevel.buryingpoint.BuryingPointManager
import com.dranero.watermelon.AppTest
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.login.LoginWxActivity
import com.yanzhenjie.permission.bridge.BridgeActivity
import com.zendera.module_base.utils.CommonSharedUtils
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

class SplashActivityTest : AppTest() {
    private val permissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    @Before
    fun grant() {
        // All four permissions are granted before each test. The denial test revokes them again.
        shadowOf(app).grantPermissions(*permissions)
    }

    private fun next(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var started: Intent? = null
        // The intent is saved inside the poll, because the same call that checks for it also
        // consumes it.
        waitUntil { started = shadowOf(app).nextStartedActivity; started != null }
        assertTrue(splash.isFinishing)
        return started!!
    }

    @Test
    fun firstOpenGoesToLoginAndLaterOpensShowTheAd() {
        assertEquals(LoginWxActivity::class.java.name, next().component!!.className)
        assertTrue(BuryingPointManager.getInstance().events.any { it.toString().contains("app_open") })
        // After the first run, is_first_open is stored as false.
        assertEquals(false, CommonSharedUtils.getBoolean(app, "is_first_open", true))

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // On a later open, one ad view is added to the splash container before the login screen
        // starts.
        assertEquals(1, splash.findViewById<ViewGroup>(R.id.vg_act_splash_container).childCount)
        assertEquals(LoginWxActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        login()
        // Once a user is logged in, the splash opens AppActivity instead of the login screen.
        assertEquals(AppActivity::class.java.name, next().component!!.className)
    }

    @Test
    fun deniedPermissionsStillStartTheApp() {
        shadowOf(app).denyPermissions(*permissions)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        var ask: Intent? = null
        waitUntil { ask = shadowOf(app).nextStartedActivity; ask != null }
        // The permission library asks through a started BridgeActivity. Building that activity
        // with the captured intent lets the test answer the request.
        val asker = Robolectric.buildActivity(BridgeActivity::class.java, ask).setup().get()
        val request = shadowOf(asker).lastRequestedPermission
        assertEquals(permissions.toList(), request.requestedPermissions.toList())
        // -1 is PackageManager.PERMISSION_DENIED for every permission. The app must still go on to
        // the login screen.
        asker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(permissions.size) { -1 })
        waitUntil { shadowOf(app).nextStartedActivity?.component?.className == LoginWxActivity::class.java.name }
    }

    @Test
    fun cheatDeviceIsToldAndTheAppExits() {
        // With this fingerprint, the splash shows the cheat toast and kills its own process,
        // without starting any activity.
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:15/test")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitUntil { ShadowProcess.wasKilled(Process.myPid()) }
        assertEquals("该设备有作弊嫌疑，请联系客服", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
