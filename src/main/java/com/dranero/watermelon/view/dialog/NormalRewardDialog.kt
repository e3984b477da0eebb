/*
 * Full-screen reward dialog that shows a title, number, unit and description passed in by the
 * caller, above an ad. The ad view's completion callback is empty, so only the close icon
 * dismisses the dialog. The host forwards activity resumes through onResume.
 */
package com.dranero.watermelon.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dranero.watermelon.R
import com.dranero.watermelon.view.reward.RewardDialogView

class NormalRewardDialog(
    val activity: FragmentActivity,
    val title: String,
    val number: String,
    val unit: String,
    val desc: String
) : Dialog(activity, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_normal_reward)
        setCanceledOnTouchOutside(false)
        // Both dimensions are set to MATCH_PARENT for a full-screen window; if there is no window,
        // this step is skipped.
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        findViewById<TextView>(R.id.tv_title).text = title
        // The number and unit go to separate views, so the caller passes them split, for example
        // "100" and a unit string.
        findViewById<TextView>(R.id.tv_number).text = number
        findViewById<TextView>(R.id.tv_unit).text = unit
        findViewById<TextView>(R.id.tv_desc).text = desc
        findViewById<ImageView>(R.id.iv_close).apply {
            setOnClickListener {
                dismiss()
            }
        }
        // The ad finishing does nothing here; the dialog stays open until the close icon is
        // tapped.
        findViewById<RewardDialogView>(R.id.rewardDialogView).loadAd(activity) {

        }
    }

    /**
     * Meant to be called by the host on resume; it needs the layout that onCreate sets.
     */
    fun onResume() {
        findViewById<RewardDialogView>(R.id.rewardDialogView).onActivityResume()
    }
}
