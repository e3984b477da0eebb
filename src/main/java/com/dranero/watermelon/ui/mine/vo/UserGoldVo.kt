package com.dranero.watermelon.ui.mine.vo

/**
 * One page of /my/page/gold/detail with the current and today's totals.
 */
data class UserGoldVo(
    var currGold: Int = 0,
    var goldByDay: Int = 0,
    val detailList: List<GoldDetail>? = null,
) {
    data class GoldDetail(
        var reason: String? = null,
        var time: String? = null,
        var gold: Int = 0,
    )
}
