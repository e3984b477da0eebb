/*
 * Holds an avatar URL, nickname and RMB amount as mutable fields.
 */
package com.dranero.watermelon.ui.login.vo

data class RewardsInLoginHome(
    var headUrl:String,
    var nickName: String,
    var rmb: Double,
)
