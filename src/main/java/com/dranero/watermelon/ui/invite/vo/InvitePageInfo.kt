package com.dranero.watermelon.ui.invite.vo

import com.zendera.module_base.vo.ShowInvitePage

/**
 * Answer of /guoyuan/invite/friendsPage.
 */
data class InvitePageInfo(
    var inviteRmb: String = "",
    var inviteRmbTotal: String? = null,
    var expectedAnnualIncome: String? = null,
    var todayIncome: String = "",
    var apprenticeContribution: String = "",
    var grandsonContribution: String = "",
    var friendsCount: Int = 0,
    var masterWorkerUserId: Int = 0,
    var ifShowInviteCode: Int = 0,
    var masterWorkerName: String? = null,
    var masterWorkerInvitationCode: String? = null,
    var masterWorkerRmb: String? = null,
    var masterWorkerHeadImg: String? = null,
    val showInvitePage: ShowInvitePage? = null,
    val headImgList: List<String>? = null,
)
