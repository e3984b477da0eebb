package com.dallevel.shanhu.vo

/**
 * Answer of /super/gold/ifShowShanHuWindow: the window shows when onoff is "on".
 */
class ShanHuWindowVo {
    var onoff: String? = null
    var windowTxt: String? = null
}
