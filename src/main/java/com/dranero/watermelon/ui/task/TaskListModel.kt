/*
 * Backs a daily-benefits task screen with three network calls: claiming a task reward, a cash-out
 * request, and fetching the task list with optional location. Each call builds a parameter map and
 * sends it through RetrofitRequest.sendGetRequest. The two claim calls post their results to
 * lazily created LiveData, using postValue so results may arrive from any thread. The task list
 * result goes to a lambda supplied by the caller.
 */
package com.dranero.watermelon.ui.task

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dranero.watermelon.ui.task.vo.OneDayBenefitsObjVo
import com.zendera.module_base.BaseManager
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.LocationUtil
import com.scallion.journeyalbum.model.api.ApiException

class TaskListModel : ViewModel() {
    /**
     * Receives the reward amount, or null when the request fails or returns no value, so observers
     * must treat null as failure.
     */
    private val taskRewardDataLive: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    fun taskRewardData() = taskRewardDataLive

    fun postTaskReward(taskId: String) {
        val params = HashMap<String, Any>()
        params["taskId"] = taskId
        RetrofitRequest.sendGetRequest(
            ApiService.getBenefitsReward, params,
            object : Subscriber<Int>() {
                override fun onResult(result: Int?) {
                    if (result != null) {
                        taskRewardDataLive.postValue(result)
                    } else {
                        taskRewardDataLive.postValue(null)
                    }
                }

                override fun onAfterFailure(errorCode: Int, errorMsg: String) {
                    taskRewardDataLive.postValue(null)
                }
            })
    }

    /**
     * On failure this posts "errorCode,errorMsg" instead of null, e.g. code 500 with message
     * "busy" gives "500,busy", so observers get a string whether the request succeeds or fails.
     */
    private val taskRewardTiXianDataLive: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    fun taskRewardTiXianData() = taskRewardTiXianDataLive
    fun postTaskTiXianReward() {
        val params = HashMap<String, Any>()
        // Sent with an empty parameter map.
        RetrofitRequest.sendGetRequest(
            ApiService.oneDayBenefitsTiXian, params,
            object : Subscriber<String>() {
                override fun onResult(result: String?) {
                    if (result != null) {
                        taskRewardTiXianDataLive.postValue(result)
                    } else {
                        taskRewardTiXianDataLive.postValue(null)
                    }
                }

                override fun onAfterFailure(errorCode: Int, errorMsg: String) {
                    taskRewardTiXianDataLive.postValue("$errorCode,$errorMsg")
                }
            })
    }

    /**
     * Success passes (result, null), where result itself may be null; a failure reaching onFailure
     * passes (null, ApiException wrapping the error).
     */
    fun getTaskList(call: (OneDayBenefitsObjVo?, ApiException?) -> Unit) {
        val params = HashMap<String, Any>()

        val locationUtil = LocationUtil.getInstance(
            BaseManager.getApplicationContext()
        )
        val locationMap = locationUtil.location
        // Latitude and longitude are each added only when present, so the list is still requested
        // without a location.
        if (locationMap != null) {
            val longitude: String? = locationMap["longitude"]
            val latitude: String? = locationMap["latitude"]
            if (latitude != null) {
                params["latitude"] = latitude
            }
            if (longitude != null) {
                params["longitude"] = longitude
            }
        }
        RetrofitRequest.sendGetRequest(
            ApiService.oneDayBenefitsList,
            params,
            object : Subscriber<OneDayBenefitsObjVo>() {
                override fun onResult(result: OneDayBenefitsObjVo?) {
                    call(result, null)
                }

                override fun onFailure(e: Throwable) {
                    super.onFailure(e)
                    call(null, ApiException(e))
                }
            })
    }


}
