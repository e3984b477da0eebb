package com.dranero.watermelon.ui.task.vo

import java.io.Serializable

/**
 * One high task. type 6 video, 7 trial, 8 novel, 9 WeChat forward; status 1 to do, 2 to claim,
 * 3 done.
 */
data class HighTaskItemVo(
    var id: Int = 0,
    var url: String = "",
    var type: Int = 0,
    var status: Int = 0,
    var award: Int = 0,
    var awardType: Int = 0,
    var name: String? = null,
    var describe: String? = null,
    var btnTxt: String? = null,
    var index: Int = 0,
    var energyNum: Int = 0,
    var toastDesc: String? = null,
) : Serializable
