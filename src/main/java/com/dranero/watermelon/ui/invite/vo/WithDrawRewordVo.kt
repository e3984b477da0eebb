package com.dranero.watermelon.ui.invite.vo

/**
 * One withdrawal record; status 1 is a success.
 */
data class WithDrawRewordVo(
    var day: String? = null,
    var status: Int = 0,
    var rmb: String? = null,
)
