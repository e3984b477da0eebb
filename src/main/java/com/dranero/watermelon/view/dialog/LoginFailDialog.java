/*
 * A one-button message dialog. The constructors fix the message and the type, setCallBack attaches
 * the receiver of the click, and onCreate fills the layout when the dialog first shows.
 */
package com.dranero.watermelon.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranero.watermelon.R;
import com.zendera.module_base.listener.GameCallBack;

/**
 * Shows why a login or task failed. Its button closes it and hands type to the callback;
 * type 1 asks for a new WeChat authorisation.
 */
public class LoginFailDialog extends Dialog {
    private final String msg;
    private final int type;
    private GameCallBack callBack;

    public LoginFailDialog(Activity activity, String msg) {
        // Type 0 leaves the button with its text from the layout.
        this(activity, msg, 0);
    }

    public LoginFailDialog(Activity activity, String msg, int type) {
        super(activity, R.style.CustomDialog);
        this.msg = msg;
        this.type = type;
    }

    public void setCallBack(GameCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_fail);
        ((TextView) findViewById(R.id.tv_login_fail_msg)).setText(msg);
        TextView button = findViewById(R.id.tv_login_fail_btn);
        // Only type 1 changes the label; any other type keeps the layout's text but is still
        // passed to the callback unchanged.
        if (type == 1) {
            button.setText("重新授权");
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs; with no callback set, a click
                // only closes it.
                dismiss();
                if (callBack != null) {
                    callBack.callBack(type);
                }
            }
        });
    }
}
