/*
 * Fetches the app settings with one GET and keeps the reply in config. Readers see null until a
 * non-null reply arrives.
 */
package com.zendera.module_base.manager

import com.google.gson.JsonObject
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber

/**
 * The app's remote settings, fetched at start and kept for the run.
 */
object AppConfigManager {
    private const val APP_CONFIG = "/system/config/app"

    var config: JsonObject? = null
        private set

    fun getAppConfig() {
        RetrofitRequest.sendGetRequest(APP_CONFIG, null, object : Subscriber<JsonObject?>() {
            override fun onResult(response: JsonObject?) {
                // A null reply leaves any earlier config in place instead of clearing it.
                if (response != null) {
                    config = response
                }
            }
        })
    }
}
