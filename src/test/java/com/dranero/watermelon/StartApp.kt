/*
 * Plays the app forward from SplashActivity against a local game server; it is a run that prints,
 * not a test with assertions. For 50 rounds it idles the main looper, looks for an activity
 * started by the current screen or by the application, and builds that next screen from its
 * intent. At the end it prints the reached screen's class and the text of its visible TextViews,
 * then stops the server.
 */
package com.dranero.watermelon

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dranero.watermelon.ui.splash.SplashActivity
import com.zendera.module_base.config.BaseConstants
import gameserver.GameServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The start command (README): starts the game-server stand-in, launches SplashActivity as the
 * launcher does, follows the screens it opens and prints the one it reaches.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = GameServer.start()
        BaseConstants.BaseUrl = server.baseUrl
        val app = GameApplication.getApplication()
        // Phone-state, location and storage permissions are granted up front, so the screens'
        // permission checks pass without a prompt.
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Fifty rounds with a 100 ms sleep give background replies about five seconds to arrive;
        // once no screen starts another, the last one simply stays current.
        for (step in 0 until 50) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
            // A start may be recorded on the activity or on the application, so both are checked;
            // each nextStartedActivity call consumes the intent it returns.
            val next = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            if (next != null) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(next.component!!.className) as Class<Activity>
                // The intent is passed to buildActivity so the new screen sees its extras; the
                // previous activity is neither finished nor destroyed.
                activity = Robolectric.buildActivity(cls, next).setup().get()
            }
        }
        ShadowLooper.idleMainLooper()
        println("Screen: " + activity.javaClass.name)
        printTexts(activity.window.decorView)
        server.stop()
    }

    private fun printTexts(view: View) {
        // A hidden view is skipped together with its whole subtree, and blank texts are not
        // printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
