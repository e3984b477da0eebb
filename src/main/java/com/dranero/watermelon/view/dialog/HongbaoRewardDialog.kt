/*
 * Full-screen reward dialog that shows an ad and claims a fast reward as soon as it is created.
 * onCreate loads the ad into the RewardDialogView and posts typeId "0" to the fast-reward
 * endpoint. On a non-null result, it refreshes the user info and shows the returned coupon count.
 * The host must call onResume itself so the ad view learns that the activity has resumed.
 */
package com.dranero.watermelon.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dranero.watermelon.R
import com.dranero.watermelon.manager.CocosManager
import com.dranero.watermelon.view.reward.RewardDialogView
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber

class HongbaoRewardDialog(val activity: FragmentActivity) : Dialog(activity, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_hongbao_reward)
        // Window attributes are set to MATCH_PARENT in both directions so the dialog covers the
        // whole screen.
        window?.let {
            it.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        setCanceledOnTouchOutside(false)

        // The empty completion callback means the ad finishing does not close or change this
        // dialog.
        findViewById<RewardDialogView>(R.id.rewardDialogView).loadAd(activity) {

        }

        findViewById<ImageView>(R.id.iv_close).apply {
            setOnClickListener {
                dismiss()
            }
        }
        // The request goes out from onCreate, so it is sent once for each instance, when that
        // instance is first shown, not each time it is reshown.
        val paramsMap: MutableMap<String, Any> = HashMap()
        paramsMap["typeId"] = "0"
        RetrofitRequest.sendPostRequest(ApiService.getFastReward, paramsMap, object : Subscriber<String>() {
            override fun onResult(info: String?) {
                // A null result leaves the count text as the layout set it and skips the user-info
                // refresh.
                info?.let {
                    CocosManager.refreshUserInfo()
                    findViewById<TextView>(R.id.tv_nums).apply {
                        text = String.format("红包券x%s", it)
                    }
                }
            }
        })


    }

    /**
     * This is not a Dialog lifecycle callback. It only forwards to the ad view and works only
     * after onCreate has set the layout.
     */
    fun onResume() {
        findViewById<RewardDialogView>(R.id.rewardDialogView).onActivityResume()
    }

}
