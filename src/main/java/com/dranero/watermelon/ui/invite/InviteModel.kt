/*
 * Fetches invite-related data with GET requests and publishes each result into its own LiveData
 * for screens to observe. Each getter fires one request through RetrofitRequest, and its
 * Subscriber posts the result on success or null on failure, so observers must handle null. Three
 * of the four failure paths also show the error message as a toast.
 */
package com.dranero.watermelon.ui.invite

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dranero.watermelon.ui.invite.vo.BenefitVo
import com.dranero.watermelon.ui.invite.vo.InvitePageInfo
import com.dranero.watermelon.ui.invite.vo.InviteWalletPageInfo
import com.dranero.watermelon.ui.invite.vo.WithDrawRewordVo
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils

class InviteModel : ViewModel() {

    /**
     * Each LiveData is created on first access. The callbacks use postValue so they may run off
     * the main thread; if several values are posted before the main thread runs, observers receive
     * only the latest.
     */
    val invitePagerInfo :MutableLiveData<InvitePageInfo> by lazy { MutableLiveData<InvitePageInfo>() }
    val inviteWalletPageInfoLiveData : MutableLiveData<InviteWalletPageInfo> by lazy { MutableLiveData<InviteWalletPageInfo>() }
    val withDrawList : MutableLiveData<List<WithDrawRewordVo>> by lazy { MutableLiveData<List<WithDrawRewordVo>>() }
    val benefitListLiveData : MutableLiveData<List<BenefitVo>> by lazy { MutableLiveData<List<BenefitVo>>() }

    fun getInvitePageInfo(){
        RetrofitRequest.sendGetRequest(ApiService.getInvitePageInfo,null,object : Subscriber<InvitePageInfo>(){
            override fun onResult(result: InvitePageInfo?) {
                invitePagerInfo.postValue(result)
            }

            // Unlike the other requests, this failure is silent: no toast, only null.
            override fun onAfterFailure(error_code: Int, error_msg: String?) {
                invitePagerInfo.postValue(null)
            }
        })
    }

    fun getInviteWalletPageInfo(){
        RetrofitRequest.sendGetRequest(ApiService.getInviteWalletPage,null,object : Subscriber<InviteWalletPageInfo>(){
            override fun onResult(result: InviteWalletPageInfo?) {
                inviteWalletPageInfoLiveData.postValue(result)
            }

            override fun onAfterFailure(error_code: Int, error_msg: String?) {
                ToastUtils.show(error_msg)
                inviteWalletPageInfoLiveData.postValue(null)
            }
        })
    }

    fun getWithDrawList(pageSize:Int,pageNum:Int){
        val map = hashMapOf<String,Any>()
        // Paging values travel in the request map, e.g. pageSize=20 and pageNum=1; the caller
        // decides where page numbering starts.
        map["pageSize"] = pageSize
        map["pageNum"] = pageNum
        RetrofitRequest.sendGetRequest(ApiService.getWithDrawList,map,object : Subscriber<List<WithDrawRewordVo>>(){
            override fun onResult(result: List<WithDrawRewordVo>?) {
                withDrawList.postValue(result)
            }

            override fun onAfterFailure(error_code: Int, error_msg: String?) {
                withDrawList.postValue(null)
                ToastUtils.show(error_msg)
            }
        })
    }

    fun getBenefitList(){
        RetrofitRequest.sendGetRequest(ApiService.getBenefitDetail,null,object : Subscriber<List<BenefitVo>>(){
            override fun onResult(result: List<BenefitVo>?) {
                benefitListLiveData.postValue(result)
            }

            override fun onAfterFailure(error_code: Int, error_msg: String?) {
                benefitListLiveData.postValue(null)
                ToastUtils.show(error_msg)
            }
        })
    }
}
