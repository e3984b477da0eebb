/*
 * Fetches the data for these screens with GET requests through RetrofitRequest, and exposes each
 * result in its own lazily created MutableLiveData. Each method builds a parameter map and passes
 * an anonymous Subscriber whose onResult and onAfterFailure decide what is posted. postValue lets
 * callbacks deliver from any thread, and observers receive the value on the main thread. Failure
 * handling differs by method: some post null, withDraw only shows a toast, postTaskTiXianReward
 * posts a "code,message" string, and getZhuanReward posts nothing at all.
 */
package com.dranero.watermelon.ui.zhuan

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dranero.watermelon.ui.zhuan.vo.ZhuanInfoVo
import com.dranero.watermelon.ui.zhuan.vo.ZhuanLog
import com.dranero.watermelon.ui.zhuan.vo.ZhuanLogBaseVo
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils

class ZhuanModel : ViewModel() {
    /**
     * Receives null on failure, so observers must handle a null value.
     */
    val zhuanInfo: MutableLiveData<ZhuanInfoVo> by lazy {
        MutableLiveData<ZhuanInfoVo>()
    }
    val zhuanReward: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val withDraw: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val zhuanLog: MutableLiveData<MutableList<ZhuanLog>> by lazy {
        MutableLiveData<MutableList<ZhuanLog>>()
    }

    fun getZhuanInfo() {
        RetrofitRequest.sendGetRequest(
            ApiService.getZhuanInfo,
            null,
            object : Subscriber<ZhuanInfoVo>(){
                override fun onResult(vo: ZhuanInfoVo?) {
                    zhuanInfo.postValue(vo)
                }

                override fun onAfterFailure(code: Int, msg: String?) {
                    zhuanInfo.postValue(null)
                }
            })
    }

    fun getZhuanReward(id: Int) {
        val map: MutableMap<String, Any> = HashMap()
        map["id"] = id

        RetrofitRequest.sendGetRequest(
            ApiService.getZhuanReward,
            map,
            object : Subscriber<String>(){
                override fun onResult(msg: String?) {
                    // Null results are dropped, and there is no failure override, so observers
                    // here only ever see non-null messages.
                    if (msg != null)
                    zhuanReward.postValue(msg)
                }
            })
    }
    /**
     * Carries a success result, null, or a "code,message" failure string, and observers must tell
     * these apart.
     */
    val taskRewardTiXianData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    /**
     * 福利页钻石兑换，失败时发出 "错误码,错误信息"
     */
    fun postTaskTiXianReward() {
        // Sent with no parameters.
        val map: MutableMap<String, Any> = HashMap()
        RetrofitRequest.sendGetRequest(
             ApiService.oneDayBenefitsTiXian,
            map,
            object : Subscriber<String>() {
                override fun onResult(result: String?) {
                   if (result!=null){
                       taskRewardTiXianData.postValue(result)
                   } else {
                       // Null is still posted so that the observer is notified.
                       taskRewardTiXianData.postValue(null)
                   }
                }

                override fun onAfterFailure(errnum: Int, errmsg: String?) {
                    // For example, code 1001 with message "x" gives "1001,x"; a null message
                    // becomes the text "null" through string concatenation.
                    taskRewardTiXianData.postValue("" + errnum + "," + errmsg)
                }
            })
    }


    fun withDraw() {
        RetrofitRequest.sendGetRequest(
            ApiService.zhuanWithDraw,
            null,
            object : Subscriber<String>(){
                override fun onResult(msg: String?) {
                    if (msg != null)
                        withDraw.postValue(msg)
                }

                override fun onAfterFailure(code: Int, msg: String?) {
                    // On failure nothing is posted to withDraw, so observers are not told; the
                    // user only sees the toast.
                    ToastUtils.show(msg)
                }

            })
    }

    fun getZhuanLog(pageNo: Int, pageSize: Int) {
        val map: MutableMap<String, Any> = HashMap()
        // The activity sends a zero-based page number here.
        map["page_no"] = pageNo
        map["page_size"] = pageSize

        RetrofitRequest.sendGetRequest(
            ApiService.zhuanLog,
            map,
            object : Subscriber<ZhuanLogBaseVo>(){
                override fun onResult(vo: ZhuanLogBaseVo?) {
                    // A null body and a failed request both post null, which the activity treats
                    // as an empty page.
                    if (vo!=null) zhuanLog.postValue(vo.list) else zhuanLog.postValue(null)
                }
                override fun onAfterFailure(code: Int, msg: String?) {
                    zhuanLog.postValue(null)
                }
            })
    }
}
