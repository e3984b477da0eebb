package com.zendera.module_base.manager.cheat

import android.os.Build
import android.os.Debug
import java.io.File

/**
 * Tells a device that may be used to cheat the rewards: a debugger attached, an emulator, or a
 * rooted system (an su binary).
 */
class AppCheatManager private constructor() {

    fun isCheatDevice(callBack: (Boolean) -> Unit) {
        callBack(Debug.isDebuggerConnected() || isEmulator() || isRooted())
    }

    private fun isEmulator(): Boolean {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("vbox")
                || Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" || Build.HARDWARE == "vbox86"
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
    }

    private fun isRooted(): Boolean {
        return SU_PATHS.any { File(it).exists() }
    }

    companion object {
        private val SU_PATHS = arrayOf("/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/system/app/Superuser.apk")
        private val instance = AppCheatManager()

        @JvmStatic
        fun getInstance(): AppCheatManager = instance
    }
}
