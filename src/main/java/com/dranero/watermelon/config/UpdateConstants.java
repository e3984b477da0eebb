/*
 * Collects the names the update flow shares: the version-check address, keys for version fields
 * and the download URL, the dialog or notification display types, the two download broadcast
 * actions and the permission that guards them.
 */
package com.dranero.watermelon.config;

public class UpdateConstants {
    /**
     * 检查升级
     */
    static final String UPDATE_URL = "http://serverapi.example/setting/version";

    public static final String APK_VERSION_CODE = "versionCode";
    public static final String APK_UPDATE_CONTENT = "versionName";
    /**
     * Also used as the Intent extra key that carries the URL to DownloadService.
     */
    public static final String APK_DOWNLOAD_URL = "downloadUrl";

    static final String TAG = "UpdateChecker";

    /**
     * 显示对话框的方法
     */
    public static final int TYPE_DIALOG = 1;
    /**
     * 显示通知的方法
     */
    public static final int TYPE_NOTIFICATION = 2;
    /**
     * 下载使用通知显示下载进度
     */
    public static final String ACTION_DOWNLOAD = "com.dranero.watermelon.DOWNLOAD_APK";
    /**
     *  后台安装
     */
    public static final String ACTION_DOWNLOAD_SILENT = "com.dranero.watermelon.DOWNLOAD_APK_SILENT";
    /**
     * 下载广播的收发权限（签名级，仅本应用）
     */
    public static final String PERMISSION_DOWNLOAD = "com.dranero.watermelon.permission.DOWNLOAD_APK";

}
