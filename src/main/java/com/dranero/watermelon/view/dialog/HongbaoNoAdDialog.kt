/*
 * Shows the number of red-packet coupons won, with no ad. The close icon and the action button
 * both only dismiss it, and touching outside it does not cancel it.
 */
package com.dranero.watermelon.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.dranero.watermelon.R

class HongbaoNoAdDialog(context: Context, val num: String) : Dialog(context, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_hongbao_noad)
        setCanceledOnTouchOutside(false)
        findViewById<ImageView>(R.id.iv_close).apply {
            setOnClickListener {
                dismiss()
            }
        }
        findViewById<ImageView>(R.id.iv_kxsx_btn).apply {
            setOnClickListener {
                dismiss()
            }
        }

        findViewById<TextView>(R.id.tv_nums).apply {
            // num is inserted as given. For example, "5" shows as 红包券X5, so any formatting of the
            // number is up to the caller.
            text = String.format("红包券X%s", num)
        }

    }
}
