package com.dranero.watermelon.ui.invite.vo

/**
 * Answer of /guoyuan/invite/friendsWithdrawalPage: the balance and the withdrawal options.
 */
data class InviteWalletPageInfo(
    var currenRmb: String = "",
    var configList: MutableList<ConfigListBean>? = null,
) {
    /** One withdrawal option: rmb is its amount, rmbResult what arrives. */
    data class ConfigListBean(
        var id: Int = 0,
        var rmb: String = "",
        var rmbResult: String = "",
    )
}
