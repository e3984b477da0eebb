/*
 * Shows a modal dialog that displays the rmb string in two text views, dims the background at 0.9
 * and ignores touches outside it.
 */
package com.dranero.watermelon.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.dranero.watermelon.R

class WithDrawDialog(val activity: FragmentActivity, val rmb: String) : Dialog(activity, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_with_draw)
        window?.setDimAmount(0.9f)
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.tv_rmb).text = String.format("%s元", rmb)
        findViewById<TextView>(R.id.overlay_title).text = String.format("%s元已到账微信", rmb)

        findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        // Unlike the close icon, this button also finishes the hosting activity after dismissing.
        findViewById<TextView>(R.id.btn_jixu).setOnClickListener {
            dismiss()
            activity.finish()
        }
    }
}
