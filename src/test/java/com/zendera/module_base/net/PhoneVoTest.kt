/*
 * Builds PhoneVo under several simulated connections and checks the fields that Gson serializes
 * from it. phone sets or clears the active NetworkInfo on the shadow ConnectivityManager, runs
 * initPhone, and converts the result to a JsonObject. Because Gson omits null fields by default,
 * any field that initPhone leaves null lowers the field count.
 */
package com.zendera.module_base.net

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import com.dranero.watermelon.AppTest
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

class PhoneVoTest : AppTest() {
    private fun phone(type: Int?, subtype: Int = 0): JsonObject {
        // A null type clears the active network, which simulates having no connection.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(type?.let {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, subtype, true, NetworkInfo.State.CONNECTED)
        })
        return Gson().toJsonTree(PhoneVo().apply { initPhone(app) }).asJsonObject
    }

    @Test
    fun initPhoneFillsEveryFieldAndNamesTheNetwork() {
        val wifi = phone(ConnectivityManager.TYPE_WIFI)
        // Seventeen serialized fields means none was left null under Wi-Fi.
        assertEquals(17, wifi.size())
        assertEquals(Build.BRAND, wifi["brand"].asString)
        assertEquals(Build.VERSION.SDK_INT.toString(), wifi["deviceSdkCode"].asString)
        assertEquals("wifi", wifi["networkName"].asString)
        assertEquals("4G", phone(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE)["networkName"].asString)
        // Ethernet is neither Wi-Fi nor mobile, yet it gets the same mobile-data name.
        assertEquals("手机流量", phone(ConnectivityManager.TYPE_ETHERNET)["networkName"].asString)
        assertEquals("无网络连接", phone(null)["networkName"].asString)
    }
}
