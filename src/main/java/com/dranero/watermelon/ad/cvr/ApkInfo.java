package com.dranero.watermelon.ad.cvr;

/**
 * A downloaded apk: its package, where it lies, and whether that package is installed.
 */
public class ApkInfo {
    public final boolean isInstalled;
    public final String apkPackageName;
    public final String apkPath;

    public ApkInfo(boolean isInstalled, String apkPackageName, String apkPath) {
        this.isInstalled = isInstalled;
        this.apkPackageName = apkPackageName;
        this.apkPath = apkPath;
    }
}
