package com.dallevel.shanhu.view

import android.app.Activity
import android.content.Context
import com.dallevel.shanhu.vo.ShanHuWindowVo
import com.zendera.module_base.retrofit.Subscriber

/**
 * Shows the ShanHu window when the server says so, and keeps ShanHuShowUtil's flag and dialog
 * in step with it.
 */
class ShanhuWindowSubscriber(private val context: Context) : Subscriber<ShanHuWindowVo>() {

    override fun onResult(response: ShanHuWindowVo?) {
        if (response?.onoff != "on" || ShanHuShowUtil.isShowing) return
        if (context is Activity && context.isFinishing) return
        val dialog = ShanhuDialog(context, response.windowTxt)
        dialog.setOnDismissListener {
            ShanHuShowUtil.isShowing = false
            ShanHuShowUtil.shanHuDialog = null
        }
        ShanHuShowUtil.shanHuDialog = dialog
        ShanHuShowUtil.isShowing = true
        dialog.show()
    }
}
