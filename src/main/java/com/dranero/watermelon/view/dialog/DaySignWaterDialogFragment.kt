/*
 * Hosts a day-task dialog and, shortly after each resume, loads the day's tasks from the server.
 * The dialog itself is a lazily built WaterDayDialog that onCreateDialog hands to the fragment
 * framework. On a result, the dialog is updated first, then the sign list is scanned. If an entry
 * has status 0, a reward dialog opens with its reward and the game is asked to refresh. A failed
 * request only shows a toast.
 */
package com.dranero.watermelon.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import com.dranero.watermelon.view.reward.AdDialogFragment
import com.dranero.watermelon.vo.WaterDayTaskVo
import com.zendera.module_base.BusManager
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils

class DaySignWaterDialogFragment : DialogFragment() {
    /**
     * Built on first access, which is in onCreateDialog, when the fragment is attached; the cast
     * throws if the host activity is not a BaseActivity.
     */
    private val waterDayDialog: WaterDayDialog by lazy {
        WaterDayDialog(activity as BaseActivity, null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return waterDayDialog
    }

    override fun onResume() {
        super.onResume()
        // Fires 1000 ms after every resume, so each return to the screen sends the request again.
        Handler(Looper.getMainLooper()).postDelayed({
            getData()
        }, 1000)
    }

    fun getData() {
        RetrofitRequest.sendGetRequest(ApiService.getWaterDayTasks, null, object : Subscriber<WaterDayTaskVo>() {
            override fun onResult(info: WaterDayTaskVo?) {
                // A null result does nothing; a non-null one updates the dialog even when signList
                // is null.
                info?.let { data ->
                    waterDayDialog.update(data)
                    data.signList?.let { list ->
                        for (bean in list) {
                            // Only the first unsigned day is handled
                            if (bean.status == 0) {
                                // A detached fragment (null activity) falls through to the return
                                // below and shows nothing.
                                activity?.let {
                                    if (it.isFinishing) return
                                    // The reward is shown as the text form of the entry's reward
                                    // value.
                                    AdDialogFragment().showNormalRewardDialog(it, bean.reward.toString())
                                    BusManager.refreshGame()
                                    return
                                }
                                return
                            }

                        }
                    }
                }
            }

            // The server message is passed straight to the toast and may be null.
            override fun onAfterFailure(code: Int, msg: String?) {
                ToastUtils.show(msg)
            }
        })
    }
}
