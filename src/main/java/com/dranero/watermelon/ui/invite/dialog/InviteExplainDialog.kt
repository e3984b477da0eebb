/*
 * An alert dialog that shows one of three fixed explanations, chosen by the type passed in. Type 0
 * uses HTML with inline font colours, while types 1 and 2 use plain text with a single colour set
 * in code. The explain button dismisses the dialog, and so does a tap outside it.
 */
package com.dranero.watermelon.ui.invite.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import com.dranero.watermelon.R

class InviteExplainDialog(val type: Int, mContext: Context) : AlertDialog(mContext, R.style.easy_dialog_style) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_invite_explain)
        window?.setDimAmount(0.7f)
        setCanceledOnTouchOutside(true)
        findViewById<View>(R.id.iv_explain_btn).setOnClickListener { dismiss() }
        // Any value other than 0, 1 or 2 leaves the layout's own text and title unchanged.
        when (type) {
            0 -> {
                // Html.fromHtml carries its own font colours, so this branch does not call
                // setTextColor.
                findViewById<TextView>(R.id.tv_explain).text = Html.fromHtml(
                    "<font color=#7E400E>团队收益来源于好友活跃收益，好友活跃收益根据徒弟、" +
                            "徒孙好友的</font><font color=#FF5817><b>活跃时长、广告任务完成比例、邀请好友数</b></font>" +
                            "<font color=#7E400E>等因素总和计算，徒弟和徒孙数</font>"
                )
                // iv_explain_top is looked up as a TextView here, despite its prefix, and holds
                // the title.
                findViewById<TextView>(R.id.iv_explain_top).text = "累计收益说明"
            }
            1 -> {
                findViewById<TextView>(R.id.tv_explain).text = "根据徒弟们的活跃时长，广告任务完成比例、邀请好友数等因素综合计算;徒弟越多，每天坐享收益也越多。"
                // The plain strings have no markup, so their colour is set on the view directly.
                findViewById<TextView>(R.id.tv_explain).setTextColor(Color.parseColor("#7E400E"))
                findViewById<TextView>(R.id.iv_explain_top).text = "徒弟贡献收益"
            }
            2 -> {
                findViewById<TextView>(R.id.tv_explain).text = "根据徒孙们的活跃时长，广告任务完成比例、邀请好友数等因素综合计算;徒孙越多，每天坐享收益也越多。"
                findViewById<TextView>(R.id.tv_explain).setTextColor(Color.parseColor("#7E400E"))
                findViewById<TextView>(R.id.iv_explain_top).text = "徒孙贡献收益"
            }
        }
    }
}
