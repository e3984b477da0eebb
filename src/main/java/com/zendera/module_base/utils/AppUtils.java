/*
 * Answers small questions about the device and the app: whether notifications are allowed, whether
 * a system http proxy is set, which channel the manifest meta-data names, and whether the
 * WX_PACKAGE package is installed.
 */
package com.zendera.module_base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.zendera.module_base.BaseManager;

public class AppUtils {
    private static final String WX_PACKAGE = "com.tencent.mm";
    /** Manifest meta-data that names the app's distribution channel. */
    private static final String CHANNEL_KEY = "APP_CHANNEL";

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** True when the system routes http through a proxy (a capture tool, for instance). */
    public static boolean isWifiProxy(Context context) {
        // Reads the standard proxy system properties; both host and port must be non-empty.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
            return false;
        }
        try {
            // Any parseable port other than -1 counts as a proxy. For example, "8888" returns
            // true, while "-1" or "abc" return false.
            return Integer.parseInt(port) != -1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String getAppChannel() {
        Context context = BaseManager.INSTANCE.getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Reads with Bundle.get rather than getString, so a channel written as a number in the
            // manifest still comes back, in its string form.
            if (metaData != null && metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns an empty string when the meta-data or the key is missing, or when the package
        // lookup fails.
        return "";
    }

    public static boolean isWxInstall(Context context) {
        try {
            // Flags 0, since only existence matters; a missing package throws, which yields false.
            context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
