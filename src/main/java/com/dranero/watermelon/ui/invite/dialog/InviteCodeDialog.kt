/*
 * A modal dialog that takes an invite code, looks it up on the server, shows the matching inviter
 * and then submits the code to bind it. The text watcher turns the action button on or off. The
 * first tap on that button sends the code to checkInviteCode. A successful check swaps the entry
 * panel for an inviter panel and rebinds the same button to inputInviteCode. A successful submit
 * dismisses the dialog and calls the refresh callback passed in by the caller.
 */
package com.dranero.watermelon.ui.invite.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import com.bumptech.glide.request.RequestOptions
import com.dranero.watermelon.R
import com.dranero.watermelon.ui.invite.vo.InviteCodeVo
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils
import com.zendera.module_base.utils.glide.GlideLoadUtils
import kotlinx.android.synthetic.main.dialog_invite_code.*

class InviteCodeDialog(mContext: Context, val refresh: () -> Unit) : Dialog(mContext, R.style.easy_dialog_style) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_invite_code)
        window?.setDimAmount(0.7f)
        // Outside taps do not cancel the dialog, so it closes only through the close icon or a
        // successful submit.
        setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.iv_close).setOnClickListener {
            // The keyboard is hidden before dismiss so that edit_code still has a window token to
            // hide it from.
            hideInput()
            dismiss()
        }
        edit_code.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text swaps in the disabled image and blocks clicks, and typing one
                // character turns the button back on.
                if (s.isNullOrEmpty()) {
                    iv_explain_btn.setImageResource(R.mipmap.invite_btn_qr_un)
                    iv_explain_btn.isClickable = false
                } else {
                    iv_explain_btn.setImageResource(R.mipmap.invite_btn_qr)
                    iv_explain_btn.isClickable = true
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })
        iv_explain_btn.setOnClickListener {
            // This guard stops an empty code from being sent before the watcher has run for the
            // first time.
            if (!edit_code.text.isNullOrEmpty()) {
                checkInviteCode(edit_code.text.toString())
            }
        }
        edit_code.isFocusable = true
        edit_code.isFocusableInTouchMode = true
        edit_code.requestFocus()
        // The keyboard opens as soon as the dialog shows, so focus lands on the code field
        // straight away.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun hideInput() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(edit_code.windowToken, 0)
    }

    private fun showInput() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edit_code, 0)
    }

    /**
     * 校验邀请码的有效性
     */
    private fun checkInviteCode(code: String) {
        val params = HashMap<String, Any>()
        params["code"] = code
        // The request sends a map with the single key "code", and its response is read as
        // InviteCodeVo.
        RetrofitRequest.sendPostRequest(ApiService.checkInviteCode, params, object : Subscriber<InviteCodeVo>() {
            override fun onResult(result: InviteCodeVo?) {
                // A null result changes nothing, so the entry form stays and the button still
                // checks codes.
                result?.let {
                    ll_edit.visibility = View.GONE
                    ll_user.visibility = View.VISIBLE
                    tv_shifu_code.text = String.format("邀请码：$code")
                    GlideLoadUtils.getInstance().glideLoadImgCircle(context, it.headUrl, iv_shifu_head, RequestOptions().error(R.mipmap.ic_default_user_headphoto))
                    tv_shifu_name.text = it.nickName
                    // The listener is replaced, so the next tap submits the code that was already
                    // checked, and later edits to the field are ignored.
                    iv_explain_btn.setOnClickListener { inputInviteCode(code) }

                }
            }

            // On failure the server message is shown as a toast, and the form stays open for
            // another try.
            override fun onAfterFailure(code: Int, desc: String?) {
                ToastUtils.showCenterToastShort(desc)
            }

        })
    }

    /**
     * 输入有效的邀请码开徒
     */
    private fun inputInviteCode(code: String) {
        hideInput()
        val params = HashMap<String, Any>()
        params["invitationCode"] = code
        params["place"] = 0
        RetrofitRequest.sendPostRequest(ApiService.inputInviteCode, params, object : Subscriber<Any>() {
            override fun onResult(result: Any?) {
                // The dialog is dismissed first, then refresh lets the caller reload its data.
                dismiss()
                refresh()
            }

            override fun onAfterFailure(code: Int, desc: String?) {
                ToastUtils.showCenterToastShort(desc)
            }

        })
    }
}
