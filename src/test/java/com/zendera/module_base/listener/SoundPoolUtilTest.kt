/*
 * Plays sound 1 through the SoundPoolUtil singleton and checks, through the shadow of its pool,
 * that the button_audio raw resource was played.
 */
package com.zendera.module_base.listener

import android.media.SoundPool
import com.dranero.watermelon.AppTest
import com.zendera.module_base.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SoundPoolUtilTest : AppTest() {
    @Test
    fun playPlaysTheLoadedButtonSound() {
        val util = SoundPoolUtil.getInstance()
        util.play(1)
        // soundPool is private, so it is read by reflection to reach its Robolectric shadow.
        val pool = SoundPoolUtil::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(util) as SoundPool
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.button_audio))
    }
}
