package com.dranero.watermelon.manager

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.zendera.module_base.BaseManager
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge

/**
 * Calls from the app into the Cocos game: the phone's vibration and the scripts that make the game
 * reload what the server changed.
 */
object CocosManager {
    private const val VIBRATION_MILLIS = 100L

    fun vibration() {
        val vibrator = BaseManager.getApplicationContext()
                .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator? ?: return
        if (!vibrator.hasVibrator()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(VIBRATION_MILLIS, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(VIBRATION_MILLIS)
        }
    }

    /**
     * The balance or coupons changed on the server: the game reloads the user's info.
     */
    fun refreshUserInfo() {
        Cocos2dxJavascriptJavaBridge.evalString("window.refreshUserInfo && window.refreshUserInfo()")
    }

    /**
     * A floating red packet was claimed: the game reloads its floating red packets.
     */
    fun updateFlyRedpackedInfo() {
        Cocos2dxJavascriptJavaBridge.evalString("window.updateFlyRedpackedInfo && window.updateFlyRedpackedInfo()")
    }
}
