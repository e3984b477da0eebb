/*
 * Shows the withdrawal amount with a close button and, on request, the reward ad. The button, the
 * ad's close and the back key all end in the overridden dismiss, which also clears the ad view.
 */
package com.dranero.watermelon.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dranero.watermelon.R
import com.dranero.watermelon.view.reward.RewardDialogView

/**
 * Confirms a cash withdrawal of rmb yuan; showAd adds the native ad under it.
 */
class RmbRewardDialog(
    val activity: FragmentActivity,
    private val rmb: String,
    private val showAd: Boolean
) : Dialog(activity, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rmb_reward)
        // The amount is shown as given, followed by 元; for example, "0.3" shows as 0.3元.
        findViewById<TextView>(R.id.tv_rmb_reward).text = String.format("%s元", rmb)
        findViewById<TextView>(R.id.tv_rmb_reward_btn).setOnClickListener { dismiss() }
        if (showAd) {
            findViewById<RewardDialogView>(R.id.rewardDialogView).apply {
                visibility = View.VISIBLE
                // Closing the ad closes the whole dialog.
                loadAd(activity) { dismiss() }
            }
        }
    }

    override fun dismiss() {
        // The ?. covers a dismiss before onCreate, when no layout is set and the lookup finds
        // nothing.
        findViewById<RewardDialogView>(R.id.rewardDialogView)?.dismiss()
        super.dismiss()
    }
}
