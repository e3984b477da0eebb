package com.dranero.watermelon.ad.cvr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zendera.module_base.utils.ApkUtils;

import java.io.File;

/**
 * The apk of a download task: read it, install it, open the installed app.
 */
public class CvrFileUtils {

    /**
     * Null when the file is missing or is no readable apk.
     */
    public static ApkInfo getApkInfoByFile(Context context, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (info == null) {
            return null;
        }
        boolean installed;
        try {
            pm.getPackageInfo(info.packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return new ApkInfo(installed, info.packageName, file.getAbsolutePath());
    }

    public static void openApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public static void installApk(Activity activity, String apkPath) {
        ApkUtils.installAPk(activity, new File(apkPath));
    }
}
