package com.zendera.module_base.manager.user

import android.content.Context
import com.dallevel.buryingpoint.BuryingPointManager
import com.google.gson.Gson
import com.zendera.module_base.BaseManager
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import org.json.JSONObject

/**
 * The session's user and token. The user is saved (as JSON in SharedPreferences), so it survives
 * a restart.
 */
object UserManager {
    private const val PREFS_NAME = "user_info"
    private const val KEY_USER = "user"

    val userId: Int?
        get() = getUserInfo()?.user_id

    /**
     * Asks the server for a visitor session and saves it.
     */
    fun init(listener: OnUserInitListener) {
        RetrofitRequest.sendPostRequest(ApiService.postTourists, null, object : Subscriber<UserVo?>() {
            override fun onResult(response: UserVo?) {
                if (response == null) {
                    listener.onInitFailed()
                } else {
                    saveUserInfo(response)
                    listener.onInitRemoteSuccess()
                }
            }

            override fun onAfterFailure(code: Int, msg: String?) {
                listener.onInitFailed()
            }
        })
    }

    fun getToken(): String? {
        return getUserInfo()?.token
    }

    fun getUserInfo(): UserVo? {
        val json = prefs().getString(KEY_USER, null) ?: return null
        return Gson().fromJson(json, UserVo::class.java)
    }

    /**
     * A saved user that is not a visitor.
     */
    fun isLogin(): Boolean {
        val user = getUserInfo()
        return user != null && !user.tourist
    }

    /**
     * Saves the user; null clears the session.
     */
    fun saveUserInfo(user: UserVo?) {
        if (user == null) {
            prefs().edit().remove(KEY_USER).apply()
        } else {
            prefs().edit().putString(KEY_USER, Gson().toJson(user)).apply()
        }
    }

    fun clearUserInfo() {
        saveUserInfo(null)
    }

    fun getUserAgreement(): String? {
        return BaseConstants.USER_AGREEMENT
    }

    fun getUserPrivacy(): String? {
        return BaseConstants.USER_PRIVACY
    }

    /**
     * Records the "app open" analytics event.
     */
    fun appOpenPoint() {
        BuryingPointManager.getInstance().record("app_open", JSONObject().put("user_id", userId))
    }

    private fun prefs() = BaseManager.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
