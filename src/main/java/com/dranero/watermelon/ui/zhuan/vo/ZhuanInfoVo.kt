package com.dranero.watermelon.ui.zhuan.vo

/**
 * Answer of /guoyuan/dayActivity/cardRedPaper/get. withdrawalStatus 0 too low, 1 allowed,
 * 2 done today.
 */
data class ZhuanInfoVo(
    var cardRedPaperDtos: List<ZhuanListBean> = emptyList(),
    var balance: String? = null,
    var title1: String? = null,
    var title2: String? = null,
    var withdrawalStatus: Int = 0,
    var condition: String? = null,
)
