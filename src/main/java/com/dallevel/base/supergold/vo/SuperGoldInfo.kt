package com.dallevel.base.supergold.vo

/**
 * Answer of /super/gold/windowIsShow: the offer shows when onoff is "on". yb is the reward in
 * 元宝, sd in 水滴; apkUrl is the app to try and plantForm the platform that serves it.
 */
class SuperGoldInfo {
    var onoff: String? = null
    var yb: Int = 0
    var sd: Int = 0
    var windowTxt: String = ""
    var apkUrl: String? = null
    var plantForm: String? = null
}
