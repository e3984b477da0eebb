package com.zendera.module_base.third

import android.app.Activity
import com.juliym.reader.JuLiYmReader

/**
 * Opens the reading SDK's home page for the user (the "xiaoshuo" task).
 */
class JuLiYmUtils private constructor() {

    fun jumpJuLiYmHome(activity: Activity, userId: String) {
        JuLiYmReader.openHome(activity, userId)
    }

    companion object {
        private val instance = JuLiYmUtils()

        @JvmStatic
        fun getInstance(): JuLiYmUtils = instance
    }
}
