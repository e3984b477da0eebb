/*
 * One row of the card red-paper log page, as listed in ZhuanLogBaseVo.list.
 */
package com.dranero.watermelon.ui.zhuan.vo

data class ZhuanLog(
    var text: String? = null,
    var time: String? = null,
    var rmbStr: String? = null,
)
