package com.dranero.watermelon.ui.mine

import android.content.Context
import com.dranero.watermelon.vo.UpdateVo
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.DeviceUtils

/**
 * Requests of the settings screen.
 */
object PersonalNet {

    /**
     * Asks for the newest version, with the device id as MainAutoShowDialogManager sends it.
     */
    fun checkUpdate(context: Context, subscriber: Subscriber<UpdateVo?>) {
        val map = hashMapOf<String, Any?>()
        map["deviceId"] = DeviceUtils.getDeviceIMEI(context)
        RetrofitRequest.sendGetRequest(ApiService.checkUpdate, map, subscriber)
    }

    /**
     * Ends the session; the answer is the new visitor user.
     */
    fun logout(subscriber: Subscriber<UserVo?>) {
        RetrofitRequest.sendPostRequest("/login/v1/logout", null, subscriber)
    }
}
