package com.dallevel.shanhu.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.dallevel.shanhu.R
import com.dallevel.shanhu.ShanHuTaskListActivity

/**
 * Invites the user to the ShanHu task list.
 */
class ShanhuDialog(context: Context, private val windowTxt: String?) : Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shanhu)
        setCanceledOnTouchOutside(false)
        if (!windowTxt.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_title).text = windowTxt
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            context.startActivity(Intent(context, ShanHuTaskListActivity::class.java))
            dismiss()
        }
        findViewById<TextView>(R.id.tv_close).setOnClickListener { dismiss() }
    }
}
