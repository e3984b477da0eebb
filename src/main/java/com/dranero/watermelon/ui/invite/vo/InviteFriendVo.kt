package com.dranero.watermelon.ui.invite.vo

/**
 * One invited friend of /guoyuan/invite/friendsList; level 1 is a direct friend, 2 a friend's
 * friend.
 */
data class InviteFriendVo(
    var name: String? = null,
    var time: String? = null,
    var level: Int = 0,
)
