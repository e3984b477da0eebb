package com.dallevel.base.supergold.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dallevel.shanhu.R

/**
 * The super gold task in progress: install the downloaded app, or open it when installed.
 */
class SuperGoldTaskDialog(
    activity: FragmentActivity,
    private val gold: Int,
    private val type: Int,
    private val title: String,
    private val isInstalled: Boolean,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit
) : Dialog(activity, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_super_gold)
        setCancelable(false)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_gold).text = SuperGoldDialog.rewardText(gold, type)
        findViewById<TextView>(R.id.tv_confirm).text = if (isInstalled) "打开试玩" else "立即安装"
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            onConfirm()
        }
        findViewById<TextView>(R.id.tv_close).setOnClickListener {
            dismiss()
            onCancel()
        }
    }
}
