/*
 * Drives the update prompt on an activity: showDialog asks the server for version info, and
 * showUpdateDialog compares it with the installed version code and either shows an
 * UpdateConfirmDialog or goes on to showComeBackDialog. Tapping update starts DownloadService. For
 * forced updates the service sends progress and the finished file as broadcasts, which
 * broadcastReceiver routes into the open dialog, and a silent-download broadcast makes a dialog
 * offer the file. The host must call registerUpdateReceiver before those broadcasts can arrive and
 * onDestroy at teardown; updateDialog is the one dialog every path shares.
 */
package com.dranero.watermelon.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dranero.watermelon.config.UpdateConstants;
import com.dranero.watermelon.service.DownloadService;
import com.dranero.watermelon.view.dialog.UpdateConfirmDialog;
import com.dranero.watermelon.vo.UpdateVo;
import com.zendera.module_base.manager.user.UserManager;
import com.zendera.module_base.net.ApiService;
import com.zendera.module_base.retrofit.RetrofitRequest;
import com.zendera.module_base.retrofit.Subscriber;
import com.zendera.module_base.utils.ApkUtils;
import com.zendera.module_base.utils.DeviceUtils;
import com.zendera.module_base.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MainAutoShowDialogManager {
    private FragmentActivity activity;
    /**
     * Current update dialog, or null; it is replaced on each showUpdateDialog call and read by the
     * receiver to decide where progress goes.
     */
    private UpdateConfirmDialog updateDialog;

    private UpdateConfirmDialog.OnUpdateClickListener onUpdateClickListener = new UpdateConfirmDialog.OnUpdateClickListener() {
        @Override
        public void doUpdate(UpdateVo vo) {
            // Starts the service with the URL and the force flag but no isSilent extra, so the
            // service runs a visible download; if starting the service throws, the URL is handed
            // to an ACTION_VIEW intent instead.
            try {
                Intent intent = new Intent(activity.getApplicationContext(), DownloadService.class);
                intent.putExtra(UpdateConstants.APK_DOWNLOAD_URL, vo.getDownloadUrl());
                intent.putExtra("forceUpdate", vo.getForceUpdate());
                activity.startService(intent);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(vo.getDownloadUrl()));
                activity.startActivity(intent);
            }
            // A non-forced update closes the dialog at once, which also fires
            // onUpdateDismissListener; a forced one keeps it open so broadcastReceiver can show
            // progress in it.
            if (vo.getForceUpdate() == 0) {
                updateDialog.dismiss();
            } else {
                ToastUtils.showLong("新版本下载中..." );
            }
        }

        @Override
        public void doCancel(int forceUpdate) {
            ToastUtils.showLong("现有版本已不可用，请更新到最新版！" );
        }
    };

    /**
     * Any dismissal of the update dialog, whether by the user or by dismiss calls in this class,
     * continues on to showComeBackDialog.
     */
    private DialogInterface.OnDismissListener onUpdateDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            showComeBackDialog();
        }
    };

    public MainAutoShowDialogManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Skipped when there is no activity or it is finishing, since later steps build dialogs on it.
     */
    public void showDialog() {
        if(activity == null || activity.isFinishing()) {
            return;
        }

        //升级
        checkUpdate();
    }

    private void checkUpdate() {
        // Sends the device ID as the only request parameter; success goes to showUpdateDialog, and
        // failure skips the prompt and goes straight to showComeBackDialog.
        Map<String, Object> uploadMap = new HashMap<>();
        uploadMap.put("deviceId", DeviceUtils.getDeviceIMEI(activity.getApplicationContext()));
        RetrofitRequest.INSTANCE.sendGetRequest(ApiService.checkUpdate, uploadMap, new Subscriber<UpdateVo>() {

            @Override
            public void onResult(UpdateVo result) {
                showUpdateDialog(result);
            }

            @Override
            public void onAfterFailure(int code, String errMsg) {
                super.onAfterFailure(code, errMsg);
                showComeBackDialog();
            }
        });
    }

    public void showUpdateDialog(UpdateVo result) {
        // Wrapped in try so a failure while building or showing the dialog is printed rather than
        // thrown to the caller.
        try {
            // Dismisses any earlier dialog first so that only one exists; that dismissal also
            // triggers onUpdateDismissListener.
            if(updateDialog != null) {
                updateDialog.dismiss();
                updateDialog = null;
            }
            if (result != null) {
                // Only a strictly newer server version shows the prompt: server 12 against
                // installed 11 shows it, while 11 against 11 goes to showComeBackDialog.
                if (result.getVersionCode() > DeviceUtils.getCurrentVersionCode(activity.getApplication())) {
                    updateDialog = new UpdateConfirmDialog(activity, result);
                    updateDialog.setOnUpdateClickListener(onUpdateClickListener);
                    updateDialog.setOnDismissListener(onUpdateDismissListener);
                    // The activity may have finished while the request was in flight; in that case
                    // the dialog is still stored in updateDialog but not shown.
                    if(!activity.isFinishing()) {
                        updateDialog.show();
                    }
                } else {
                    showComeBackDialog();
                }
            } else {
                showComeBackDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void installAPk(String apkFile) {
        // Null or empty paths are ignored.
        if(!TextUtils.isEmpty(apkFile)) {
            ApkUtils.installAPk(activity, new File(apkFile));
        }
    }

    private void showComeBackDialog() {
    }

    /**
     * 开启广播，更新下载安装
     */
    public void registerUpdateReceiver() {
        //注册receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(UpdateConstants.ACTION_DOWNLOAD);
        filter.addAction(UpdateConstants.ACTION_DOWNLOAD_SILENT);
        // Accepts only broadcasts whose sender holds PERMISSION_DOWNLOAD, the same permission
        // DownloadService passes to sendBroadcast.
        activity.registerReceiver(broadcastReceiver, filter, UpdateConstants.PERMISSION_DOWNLOAD, null);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The dialog is touched only on the UI thread, so the work is posted through the
            // activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 下载APK
                    if (UpdateConstants.ACTION_DOWNLOAD.equals(intent.getAction())) {
                        int curProgress = intent.getIntExtra("curProgress", 0);
                        // Progress is dropped when no dialog is showing; curProgress is a
                        // percentage, and -1 marks a finished download whose path is in apkFile.
                        if(updateDialog != null && updateDialog.isShowing()) {
                            //下载完成，安装，并关闭对话框
                            if (curProgress == -1) {
                                String apkFile = intent.getStringExtra("apkFile");
                                updateDialog.updateComplete(apkFile);
                                installAPk(apkFile);
                            } else {
                                updateDialog.updateProgress(curProgress);
                            }
                        }
                    } else if (UpdateConstants.ACTION_DOWNLOAD_SILENT.equals(intent.getAction())) {
                        String apkFile = intent.getStringExtra("apkFile");
                        UpdateVo vo = (UpdateVo) intent.getSerializableExtra("updateVo");
                        //updateDialog未显示，但走到这一步，说明静默升级
                        if (updateDialog != null && updateDialog.isShowing()) {
                            updateDialog.updateSilent(apkFile);
                        } else {
                            // With no visible dialog, a new one is built from the broadcast's
                            // UpdateVo and file path; it is not kept in updateDialog.
                            new UpdateConfirmDialog(activity, vo, apkFile).show();
                        }
                    }
                }
            });
        }
    };

    public void onDestroy() {
        // Requires registerUpdateReceiver to have run first, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        activity.unregisterReceiver(broadcastReceiver);
        if(updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Continues to showComeBackDialog only when the result is successful, the request code is
        // 9000 and the user is logged in.
        if(resultCode == Activity.RESULT_OK) {
            // 登录页返回
            if(requestCode == 9000) {
                if(UserManager.INSTANCE.isLogin()) {
                    showComeBackDialog();
                }
            }
        }
    }
}
