package com.dranero.watermelon.ui.invite.vo

/**
 * The owner of a checked invite code.
 */
data class InviteCodeVo(
    var headUrl: String? = null,
    var nickName: String? = null,
)
