package com.dranero.watermelon.ui.invite.vo

/**
 * One day of invite yields.
 */
data class BenefitVo(
    var date: String? = null,
    var totalYield: String? = null,
    var discipleYield: String? = null,
    var discipleDiscipleYield: String? = null,
)
