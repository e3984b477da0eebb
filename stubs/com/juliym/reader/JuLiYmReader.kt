// Stand-in for the reading SDK (com.juliym.reader): records that its home was opened, and for whom.
package com.juliym.reader

import android.app.Activity

object JuLiYmReader {
    /** The user ids the home was opened for, oldest first. */
    val openedHomes = mutableListOf<String>()

    @JvmStatic
    fun openHome(activity: Activity, userId: String) {
        openedHomes.add(userId)
    }
}
