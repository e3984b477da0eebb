/*
 * Builds a two-button dialog from three strings given at construction. The strings are applied in
 * onCreate, so they appear when the dialog is first shown.
 */
package com.dranero.watermelon.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.dranero.watermelon.R

/**
 * A question with a confirm and a cancel button. The buttons only report to the listener, which
 * decides when the dialog goes.
 */
class CustomConfirmDialog(
    context: Context,
    private val msg: String,
    private val confirm: String,
    private val cancel: String
) : Dialog(context, R.style.CustomDialog) {
    /**
     * This stays null until setClickListener is called; until then, the safe calls make clicks do
     * nothing.
     */
    private var clickListener: ClickListenerInterface? = null

    /**
     * This can be set before or after show, because the click lambdas read the field when a click
     * happens.
     */
    fun setClickListener(clickListener: ClickListenerInterface) {
        this.clickListener = clickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first, because the lookups below need it.
        setContentView(R.layout.dialog_custom_confirm)
        findViewById<TextView>(R.id.tv_confirm_msg).text = msg
        findViewById<TextView>(R.id.tv_confirm_ok).apply {
            text = confirm
            setOnClickListener { clickListener?.doConfirm() }
        }
        findViewById<TextView>(R.id.tv_confirm_cancel).apply {
            text = cancel
            setOnClickListener { clickListener?.doCancel() }
        }
    }

    interface ClickListenerInterface {
        fun doConfirm()
        fun doCancel()
    }
}
