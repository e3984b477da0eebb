package com.zendera.module_base.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.zendera.module_base.R;

/**
 * Base of the app's screens: status bar set-up (ImmersionBar), the loading dialog and page starts
 * without animation. The page stack (AppPageManager) sees every activity through
 * BaseManager.bind.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Created in onCreate, so subclasses may set it up in their own initTitleBar.
     */
    protected ImmersionBar immersionBar;
    private Dialog loadDialog;
    private TextView loadMsgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersionBar = ImmersionBar.with(this);
    }

    public ImmersionBar getImmersionBar() {
        return immersionBar;
    }

    /**
     * Content under a transparent status bar with dark icons.
     */
    protected void initTitleBar() {
        immersionBar.transparentStatusBar().statusBarDarkFont(true).init();
    }

    /**
     * A coloured status bar with the content below it.
     */
    protected void initNormalTitleBar() {
        immersionBar.statusBarColor(R.color.status_bar_color).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    protected void hideBottomBar() {
        immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
    }

    protected abstract void initListener();

    protected abstract void loadData();

    /**
     * Shows the loading dialog, or changes the message of the one on screen. An empty message
     * shows the default one.
     */
    public void showLoadDialog(String msg, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (loadDialog == null) {
            loadDialog = new Dialog(this);
            loadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadDialog.setContentView(R.layout.dialog_base_loading);
            if (loadDialog.getWindow() != null) {
                loadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            loadDialog.setCanceledOnTouchOutside(false);
            loadMsgView = loadDialog.findViewById(R.id.tv_load_msg);
        }
        loadMsgView.setText(TextUtils.isEmpty(msg) ? getString(R.string.base_loading) : msg);
        loadDialog.setCancelable(cancelable);
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    public void dismissLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    public void startActivityNoAnimo(Intent intent) {
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        dismissLoadDialog();
        super.onDestroy();
    }
}
