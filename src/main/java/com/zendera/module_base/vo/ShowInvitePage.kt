package com.zendera.module_base.vo

/**
 * The invite poster: the user's name, invite code, avatar and the QR code content.
 */
class ShowInvitePage(
    var nickName: String? = null,
    var invitationCode: String? = null,
    var headImg: String? = null,
    var arCode: String? = null,
)
