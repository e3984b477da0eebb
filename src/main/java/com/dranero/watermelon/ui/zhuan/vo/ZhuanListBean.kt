package com.dranero.watermelon.ui.zhuan.vo

/**
 * One card red-paper task. type 1 video, 2 ShanHu, 3 picture tasks, 4 CPL; buttonType 0 go,
 * 1 claim, else done.
 */
data class ZhuanListBean(
    var id: Int = 0,
    var type: Int = 0,
    var buttonType: Int = 0,
    var buttonText: String? = null,
    var title1: String? = null,
    var title2: String? = null,
    var tag: String? = null,
    var rmb: String = "",
    var taskCount: Int = 0,
    var finshCount: Int = 0,
)
