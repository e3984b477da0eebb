/*
 * Asks the server whether to show a window, and separately loads three rewarded app-download ads
 * from the CORAL source. ifShowShanhuWindow does nothing while isShowing is true, and it sends the
 * device's coordinates when they are known. ShanhuWindowSubscriber and ShanhuListLoaderListener
 * handle the responses. isShowing and shanHuDialog are public so that other code can set them;
 * this object only reads the flag.
 */
package com.dallevel.shanhu.view

import android.content.Context
import com.zendera.module_base.BaseManager
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.utils.LocationUtil
import com.tz.sdk.core.ad.ADSource
import com.tz.sdk.core.ad.ADType
import com.tz.sdk.core.loader.ADLoader

object ShanHuShowUtil {
    private var taskType = 103
    private var mLoginKey = "emillics"
    var isShowing = false
    var shanHuDialog: ShanhuDialog? = null

    fun ifShowShanhuWindow(context: Context) {
        if (isShowing){
            return
        }
        val map = HashMap<String, Any>()
        val location: Map<String, String>? = LocationUtil.getInstance(BaseManager.getApplicationContext()).location
        // With no location, the map stays empty and the request is still sent. Each coordinate is
        // added only if its key is present.
        if (location != null) {
            val lon = location["longitude"]
            val lat = location["latitude"]
            if (lat != null) {
                map["latitude"] = lat
            }
            if (lon != null) {
                map["longitude"] = lon
            }
        }
        RetrofitRequest.sendPostRequest(ApiService.ifShowShanhuWindow, map,ShanhuWindowSubscriber(context))
    }

    fun showList(context: Context) {
        val map = HashMap<String, Any>()
        map["task_type"] = taskType
        // If there is no user, the safe call yields null, and toString() turns it into the text
        // "null", which is sent as account_id.
        map["account_id"] = BaseManager.getIUser()?.userId.toString()
        map["login_key"] = mLoginKey
        ADLoader(context)
                .get(ADType.APP_DOWNLOAD)
                .from(ADSource.CORAL)
                .count(3)
                .reward(true)
                .with(map)
                .load(ShanhuListLoaderListener(context))
    }
}
