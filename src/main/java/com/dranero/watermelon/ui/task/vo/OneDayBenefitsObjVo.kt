package com.dranero.watermelon.ui.task.vo

/**
 * Answer of /guoyuan/new/welfare/list: the energy bar and the task rows.
 */
data class OneDayBenefitsObjVo(
    var maxEnergyNum: Int = 0,
    var curEnergyNum: Int = 0,
    var fansToast: String? = null,
    var list: List<HighTaskItemVo>? = null,
)
