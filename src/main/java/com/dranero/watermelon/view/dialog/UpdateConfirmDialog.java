package com.dranero.watermelon.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dranero.watermelon.R;
import com.dranero.watermelon.config.UpdateConstants;
import com.dranero.watermelon.vo.UpdateVo;
import com.zendera.module_base.utils.ApkUtils;

import java.io.File;

/**
 * Offers a new version. Update hands the version to the listener (which starts the download);
 * once an apk file is known (download finished, or downloaded silently) the button installs it.
 * Cancel stops a running download; a forced update stays open and tells the listener instead.
 */
public class UpdateConfirmDialog extends Dialog {
    /** DownloadService stops its download on this broadcast. */
    public static final String ACTION_CANCEL_UPDATE = "cancle_update";

    private final UpdateVo updateVo;
    private String apkFile;
    private OnUpdateClickListener onUpdateClickListener;

    private ProgressBar pbUpdate;
    private TextView tvProgress;
    private TextView tvConfirm;

    public UpdateConfirmDialog(FragmentActivity activity, UpdateVo updateVo) {
        this(activity, updateVo, null);
    }

    /**
     * apkFile: the new version, already downloaded; the dialog offers to install it.
     */
    public UpdateConfirmDialog(FragmentActivity activity, UpdateVo updateVo, String apkFile) {
        super(activity, R.style.CustomDialog);
        this.updateVo = updateVo;
        this.apkFile = apkFile;
    }

    public void setOnUpdateClickListener(OnUpdateClickListener onUpdateClickListener) {
        this.onUpdateClickListener = onUpdateClickListener;
    }

    private int getForceUpdate() {
        return updateVo == null ? 0 : updateVo.getForceUpdate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_confirm);
        setCanceledOnTouchOutside(false);
        // A forced update cannot be left with the back key.
        setCancelable(getForceUpdate() != 1);

        TextView tvVersion = findViewById(R.id.tv_update_version);
        if (updateVo != null && !TextUtils.isEmpty(updateVo.getVersionName())) {
            tvVersion.setText("v" + updateVo.getVersionName());
        }
        pbUpdate = findViewById(R.id.pb_update);
        tvProgress = findViewById(R.id.tv_update_progress);
        tvConfirm = findViewById(R.id.tv_update_confirm);
        if (!TextUtils.isEmpty(apkFile)) {
            showInstall();
        }

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(apkFile)) {
                    ApkUtils.installAPk(getContext(), new File(apkFile));
                } else if (onUpdateClickListener != null) {
                    onUpdateClickListener.doUpdate(updateVo);
                }
            }
        });
        findViewById(R.id.tv_update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().sendBroadcast(new Intent(ACTION_CANCEL_UPDATE), UpdateConstants.PERMISSION_DOWNLOAD);
                if (getForceUpdate() == 1) {
                    if (onUpdateClickListener != null) {
                        onUpdateClickListener.doCancel(getForceUpdate());
                    }
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * progress: 0 to 100, from the running download.
     */
    public void updateProgress(int progress) {
        if (pbUpdate == null) {
            return;
        }
        pbUpdate.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.VISIBLE);
        pbUpdate.setProgress(progress);
        tvProgress.setText(progress + "%");
    }

    /**
     * The download finished: the button now installs apkFile.
     */
    public void updateComplete(String apkFile) {
        this.apkFile = apkFile;
        if (tvConfirm != null) {
            showInstall();
        }
    }

    /**
     * The apk was downloaded in the background while the dialog showed: the button now installs it.
     */
    public void updateSilent(String apkFile) {
        updateComplete(apkFile);
    }

    private void showInstall() {
        updateProgress(100);
        tvConfirm.setText("立即安装");
    }

    public interface OnUpdateClickListener {
        void doUpdate(UpdateVo vo);

        void doCancel(int forceUpdate);
    }
}
