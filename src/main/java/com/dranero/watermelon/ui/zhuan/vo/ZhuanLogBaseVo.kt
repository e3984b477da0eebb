package com.dranero.watermelon.ui.zhuan.vo

/**
 * One page of /guoyuan/dayActivity/cardRedPaper/log.
 */
data class ZhuanLogBaseVo(
    var list: MutableList<ZhuanLog>? = null,
)
