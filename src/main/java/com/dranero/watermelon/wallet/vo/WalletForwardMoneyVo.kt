package com.dranero.watermelon.wallet.vo

/**
 * One cell of the withdrawal amount grid; is_withdraw "0" means it can't be withdrawn.
 */
data class WalletForwardMoneyVo(
    var title: String? = null,
    var rmb: String? = null,
    var isSelected: Boolean = false,
    var is_withdraw: String? = null,
)
