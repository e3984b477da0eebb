/*
 * Downloads the APK named by an intent's URL into the cache directory on the IntentService worker
 * thread and reports progress in one of three ways, chosen per intent. With forceUpdate 1 it
 * broadcasts ACTION_DOWNLOAD with a percentage and finally -1 plus the file path. With isSilent it
 * stays quiet until it broadcasts ACTION_DOWNLOAD_SILENT with the file and UpdateVo. Otherwise
 * progress goes to a notification and the service installs the file itself. An
 * ACTION_CANCEL_UPDATE broadcast sets isCancle, which stops the read loop and deletes the partial
 * file.
 */
package com.dranero.watermelon.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.dranero.watermelon.config.UpdateConstants;
import com.dranero.watermelon.notify.NotificationHelper;
import com.dranero.watermelon.view.dialog.UpdateConfirmDialog;
import com.dranero.watermelon.vo.UpdateVo;
import com.zendera.module_base.utils.ApkUtils;
import com.zendera.module_base.utils.LogUtils;
import com.zendera.module_base.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {

    private static final String TAG = "DownloadService";

    /**
     * Read buffer size, 10 KB per read call.
     */
    private static final int BUFFER_SIZE = 10 * 1024;

    /**
     * Set by stopReceiver on the main thread and read by the download loop on the worker thread,
     * hence volatile.
     */
    private volatile boolean isCancle = false;
    /**
     * Set only for silent downloads, then forwarded with the silent-completion broadcast.
     */
    private UpdateVo updateVo;
    /**
     * Created only when forceUpdate is 1 and reused for every progress and completion broadcast,
     * with its extras overwritten each time.
     */
    private Intent broadcastIntent;
    private boolean isSilent = false;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationHelper helper = new NotificationHelper(DownloadService.this);
        String downloadUrl = intent.getStringExtra(UpdateConstants.APK_DOWNLOAD_URL);
        // Without a URL the method returns before registering stopReceiver, so there is nothing to
        // unregister.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(UpdateConfirmDialog.ACTION_CANCEL_UPDATE);
        // Reset before registering so that a cancel left over from an earlier intent does not stop
        // this download.
        isCancle = false;
        registerReceiver(stopReceiver, filter, UpdateConstants.PERMISSION_DOWNLOAD, null);

        isSilent = intent.getBooleanExtra("isSilent", false);
        if (isSilent) {
            updateVo = (UpdateVo) intent.getSerializableExtra("updateVo");
        }
        int forceUpdate = intent.getIntExtra("forceUpdate", 0);
        if (forceUpdate == 1) {
            broadcastIntent = new Intent();
            broadcastIntent.setAction(UpdateConstants.ACTION_DOWNLOAD);
        }

        FileOutputStream outputStream = null;
        InputStream inStream = null;
        URL url;
        File saveFile = null;
        try {
            url = new URL(downloadUrl);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            // 设置请求方式
            urlConn.setRequestMethod("GET");
            // 设置是否输出

            urlConn.setDoOutput(false);
            // 设置连接超时
            urlConn.setConnectTimeout(10 * 1000);
            // 读取超时
            urlConn.setReadTimeout(10 * 1000);

            urlConn.setRequestProperty("Connection", "Keep-Alive");

            // 设置通用的请求属性
            urlConn.setRequestProperty("Charset", "UTF-8");
            urlConn.setRequestProperty("Accept-Encoding", "identity");

            urlConn.connect();

            // getContentLength returns -1 when the server sends no length; the progress formula
            // below then stays at 0.
            long updateTotalSize = urlConn.getContentLength();
            long totalReadSize = 0L;
            // The file name is everything after the URL's last slash, so a URL ending in
            // /files/app.apk saves as app.apk in the cache directory.
            inStream = urlConn.getInputStream();

            // 定义apk文件的存储位置，放在应用的cache目录，/data/data/pkgname/cache
            saveFile = new File(getCacheDir(), downloadUrl.substring(
                    downloadUrl.lastIndexOf("/") + 1, downloadUrl.length()));
            // 用io流的方式读取请求数据，并把数据写到文件中
            outputStream = new FileOutputStream(saveFile);
            byte[] throttleFileBuf = new byte[BUFFER_SIZE];
            int len = 0;
            int curProgress = 0;
            int preProgress = 0;
            // The cancel flag is checked before each read, so a cancel takes effect within one 10
            // KB chunk.
            while (!isCancle && (len = inStream.read(throttleFileBuf)) != -1) {
                totalReadSize += len;
                outputStream.write(throttleFileBuf, 0, len);
                // Integer percentage: 51200 of 204800 bytes gives 51200*100/204800 = 25, and the
                // long arithmetic keeps the product from overflowing on large files.
                curProgress = updateTotalSize > 0 ? (int) (totalReadSize * 100 / updateTotalSize) : 0;
                // Only a change in whole percent is reported, so a large file sends one update per
                // percent rather than one per buffer.
                if (curProgress != preProgress) {
                    preProgress = curProgress;
                    if (forceUpdate == 1) {//强制更新
                        if (broadcastIntent != null) {
                            broadcastIntent.putExtra("curProgress", preProgress);
                            sendBroadcast(broadcastIntent, UpdateConstants.PERMISSION_DOWNLOAD);
                        }
                    } else {
                        LogUtils.d(TAG, "progress = " + preProgress);
                        if (!isSilent) {
                            helper.updateProgress(preProgress);
                        }
                    }
                }
            }

            // A cancelled download clears the notification and deletes the partial file without
            // sending any completion broadcast.
            if (isCancle) {
                helper.cancel();
                saveFile.delete();
            } else {
                if (forceUpdate == 1) {//强制更新
                    // 安装apk
                    if (broadcastIntent != null) {
                        // -1 is the completion signal that MainAutoShowDialogManager's receiver
                        // checks before installing the given path.
                        broadcastIntent.putExtra("curProgress", -1);
                        broadcastIntent.putExtra("apkFile", saveFile.getAbsolutePath());
                        sendBroadcast(broadcastIntent, UpdateConstants.PERMISSION_DOWNLOAD);
                    }
                } else {
                    // Silent downloads hand the file and UpdateVo to the UI by broadcast instead
                    // of installing here.
                    if (isSilent) {
                        // 静默安装
                        Intent intent1 = new Intent();
                        intent1.putExtra("apkFile", saveFile.getAbsolutePath());
                        if (updateVo != null) {
                            intent1.putExtra("updateVo", updateVo);
                        }
                        intent1.setAction(UpdateConstants.ACTION_DOWNLOAD_SILENT);
                        sendBroadcast(intent1, UpdateConstants.PERMISSION_DOWNLOAD);
                    } else {
                        ApkUtils.installAPk(DownloadService.this, saveFile);
                        helper.cancel();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, from a malformed URL to an I/O error mid-read, clears the notification,
            // deletes the partial file and shows a toast.
            Log.e(TAG, "download apk file error:" + e.getMessage());
            helper.cancel();
            if (saveFile != null) {
                saveFile.delete();
            }
            ToastUtils.show("新版本下载失败");
        } finally {
            // Runs on every path that got past registration, unregistering stopReceiver and
            // closing both streams; close errors are ignored.
            unRegister();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                }
            }
        }

    }

    private void unRegister() {
        if (stopReceiver != null) {
            try {
                unregisterReceiver(stopReceiver);
            } catch (IllegalArgumentException e) {
                // 取消时接收器已自行注销
            }
        }
    }

    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "stopReceiver");
            // Unregisters itself so that only the first cancel counts; the flag is picked up by
            // the read loop at its next check.
            unregisterReceiver(this);
            isCancle = true;
        }
    };

}
