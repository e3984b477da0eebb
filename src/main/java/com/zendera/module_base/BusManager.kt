package com.zendera.module_base

import com.eightbitlab.rxbus.Bus

/**
 * Int events the game screen reacts to (com.dranero.watermelon.manager.BusManager.registerBus).
 */
object BusManager {
    /** The session token expired: 102 clears the user and opens the login screen. */
    fun tokenPast() {
        Bus.send(102)
    }

    /** 109 finishes the game screen. */
    fun destoryGame() {
        Bus.send(109)
    }

    /** 0 refreshes the game page. */
    fun refreshGame() {
        Bus.send(0)
    }
}
