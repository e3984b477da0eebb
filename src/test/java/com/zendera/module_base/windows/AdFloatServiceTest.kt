/*
 * Starts AdFloatService under Robolectric with overlay permission granted and extras for a 1080 by
 * 1920 screen, location 3, a 2-second delay and a 60 by 80 image, then advances the main looper to
 * check when and where the overlay appears, which events it records, and that a tap stops the
 * service.
 */
package com.zendera.module_base.windows

import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.dallevel.buryingpoint.BuryingPointManager
import com.dranero.watermelon.AppTest
import com.zendera.module_base.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import java.util.concurrent.TimeUnit.MILLISECONDS

class AdFloatServiceTest : AppTest() {
    private fun lastEvent() = BuryingPointManager.getInstance().events.last().getJSONObject("params").getString("name")

    @Test
    fun overlayShowsTheImageAtItsLocationAfterTheDelayAndATapStopsTheService() {
        ShadowSettings.setCanDrawOverlays(true)
        val intent = Intent(app, AdFloatService::class.java).putExtra("width", 1080).putExtra("height", 1920)
            .putExtra("location", 3).putExtra("seconds", 2)
            .putExtra("image", "android.resource://${app.packageName}/drawable/ad_light?width=60&height=80")
        val controller = Robolectric.buildService(AdFloatService::class.java, intent).create().startCommand(0, 1)
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        // Picks the window holding the ad image, so other windows the shadow window manager tracks
        // are ignored; null while none is added.
        fun overlay() = windows.views.firstOrNull { it.findViewById<View>(R.id.iv_ad_float) != null }

        // Stopping 100 ms short of the 2-second delay, then idling the rest, pins the display to
        // the delay's end.
        ShadowLooper.idleMainLooper(1900, MILLISECONDS)
        assertNull(overlay())
        ShadowLooper.idleMainLooper(100, MILLISECONDS)
        val view = overlay()!!
        val image = view.findViewById<ImageView>(R.id.iv_ad_float)
        assertEquals(View.VISIBLE, image.visibility)
        assertEquals("ad_float_show", lastEvent())
        assertEquals(60, image.layoutParams.width)
        val place = view.layoutParams as WindowManager.LayoutParams
        // With these extras x is half the 1080 width less half the image width, and y is half the
        // 1920 height.
        assertEquals(540 - image.width / 2 to 960, place.x to place.y)
        waitUntil { image.drawable != null }

        view.performClick()
        assertEquals("btn_ad_float", lastEvent())
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        // Robolectric does not destroy a service that stops itself, so teardown runs explicitly
        // here.
        controller.destroy()
        assertNull(overlay())
        assertFalse(AdFloatService.isStarted)

        // A second start replaces the overlay; a stop before the delay leaves none.
        val twice = Robolectric.buildService(AdFloatService::class.java, intent).create().startCommand(0, 1).startCommand(0, 2)
        ShadowLooper.idleMainLooper(2000, MILLISECONDS)
        // Counting matches, not taking the first, exposes an overlay left over from the first
        // start.
        assertEquals(1, windows.views.count { it.findViewById<View>(R.id.iv_ad_float) != null })
        twice.destroy()
        Robolectric.buildService(AdFloatService::class.java, intent).create().startCommand(0, 1).destroy()
        // Idling the full delay after destroy gives any still-pending display its chance to run.
        ShadowLooper.idleMainLooper(2000, MILLISECONDS)
        assertNull(overlay())
    }
}
