package com.dranero.watermelon.vo

import java.io.Serializable

/**
 * Answer of /setting/version. Travels in Intent extras, hence Serializable.
 */
data class UpdateVo(
    var downloadUrl: String = "",
    var forceUpdate: Int = 0,
    var versionCode: Int = 0,
    var versionName: String? = null,
) : Serializable
