/*
 * Runs the login screen's network requests and publishes each outcome through a LiveData that is
 * created lazily on first access. The getRewards, getUser and sendMsg wrappers start a request and
 * return the matching LiveData for the caller to observe, while the other methods only start the
 * request. Each Subscriber callback uses postValue, so results can be delivered from whatever
 * thread the request finishes on. Both login methods report failure twice: a null user on their
 * own LiveData, and an HttpResult carrying the code and message on errorLiveData.
 */
package com.dranero.watermelon.ui.login

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dranero.watermelon.ui.login.vo.RewardsInLoginHome
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.retrofit.result.HttpResult
import com.zendera.module_base.utils.MD5Utils

class LoginModel : ViewModel() {

    /**
     * Shared by both login methods, so an observer cannot tell from it alone which login failed.
     */
    val errorLiveData by lazy { MutableLiveData<HttpResult<Any?>>() }
    val rewardsLiveData by lazy { MutableLiveData<List<RewardsInLoginHome>>() }
    val userLiveData by lazy { MutableLiveData<UserVo>() }
    val loginWxLiveData by lazy { MutableLiveData<UserVo>() }
    val emsLiveData by lazy { MutableLiveData<Boolean>() }
    val forgetPwdLiveData by lazy { MutableLiveData<Any?>() }

    /**
     * Every call starts a new request but returns the same LiveData, so observers only see the
     * most recent posted list.
     */
    fun getRewards(): MutableLiveData<List<RewardsInLoginHome>> {
        loadData()
        return rewardsLiveData
    }

    fun getUser(map: Map<String, String>): MutableLiveData<UserVo> {
        loginByPsd(map)
        return userLiveData
    }

    fun sendMsg(phone: String): MutableLiveData<Boolean> {
        sendEMS(phone)
        return emsLiveData
    }

    fun loadData() {
        val params = HashMap<String, Any>()
        RetrofitRequest.sendGetRequest(ApiService.getRewardsInLoginHome, params, object :
            Subscriber<List<RewardsInLoginHome>>() {
            override fun onResult(result: List<RewardsInLoginHome>) {
                rewardsLiveData.postValue(result)
            }
        })
    }


    fun loginByPsd(map: Map<String, String>) {
        RetrofitRequest.sendPostRequest(ApiService.postLoginbyPsd, map as MutableMap<String, Any>, object : Subscriber<UserVo>() {
            override fun onAfterFailure(resultCode: Int, msg: String?) {
                // Null is posted before the error so that observers of userLiveData also see the
                // failure and can close any loading state.
                userLiveData.postValue(null)
                val vo = HttpResult<Any?>()
                vo.msg = msg
                vo.resultCode = resultCode
                errorLiveData.postValue(vo)
            }

            override fun onResult(result: UserVo) {
                userLiveData.postValue(result)
            }
        })
    }

    fun loginByWx(map: MutableMap<String, Any>) {
        // Writes into the caller's map, so the caller must pass a mutable map; "type" is sent as
        // the string "0".
        map["type"]=0.toString()
        RetrofitRequest.sendPostRequest(ApiService.postLoginWithWx, map, object : Subscriber<UserVo>() {
            override fun onResult(result: UserVo) {
                loginWxLiveData.postValue(result)

            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {
                val vo = HttpResult<Any?>()
                vo.msg = msg
                vo.resultCode = resultCode
                errorLiveData.postValue(vo)
                loginWxLiveData.postValue(null)
            }
        })
    }

    fun sendEMS(phone: String) {
        val params = HashMap<String, Any>()
        params["phone"] = phone
        RetrofitRequest.sendPostRequest(ApiService.postSendEMS, params, object :
            Subscriber<String>() {
            // The response body is ignored; only success or failure is reported, as true or false.
            override fun onResult(authorization: String?) {
                emsLiveData.postValue(true)
            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {
                emsLiveData.postValue(false)
            }
        })
    }

    fun getForgetPwdDataFromNet(phone: String, newPwd: String?, code: String?) {
        val params = HashMap<String, Any>()
        params["mobile"] = phone
        if (!TextUtils.isEmpty(newPwd)) {
            // The password is only sent as its 32-character MD5 hash, and only when it is
            // non-empty; code follows the same rule.
            val newPwdMd5 = MD5Utils.strToMd5By32(newPwd)
            params["newPwd"] = newPwdMd5
        }
        if (!TextUtils.isEmpty(code)) {
            params["code"] = code!!
        }
        RetrofitRequest.sendPostRequest(ApiService.getForgetPwdUrl, params, object : Subscriber<Any?>() {
            override fun onResult(t: Any?) {
                // On success this posts an Int: 0 when newPwd is not null, else 1. For example, a
                // call with only a code posts 1. On failure the String message is posted instead,
                // so observers must check the type.
                if (newPwd != null) {
                    forgetPwdLiveData.postValue(0)
                } else {
                    forgetPwdLiveData.postValue(1)
                }
            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {
                super.onAfterFailure(resultCode, msg)
                forgetPwdLiveData.postValue(msg)
            }
        })
    }
}
