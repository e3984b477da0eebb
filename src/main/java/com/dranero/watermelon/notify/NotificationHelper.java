package com.dranero.watermelon.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dranero.watermelon.R;

/**
 * The notification that shows the progress of the new version's download.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "apk_download";
    private static final int NOTIFICATION_ID = 0x2001;

    private final NotificationManager notificationManager;
    private final NotificationCompat.Builder builder;

    public NotificationHelper(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance: the progress updates make no sound.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "下载更新", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentTitle("正在下载新版本")
                .setOngoing(true)
                .setOnlyAlertOnce(true);
    }

    /**
     * progress: 0 to 100.
     */
    public void updateProgress(int progress) {
        builder.setProgress(100, progress, false)
                .setContentText(progress + "%");
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void cancel() {
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
