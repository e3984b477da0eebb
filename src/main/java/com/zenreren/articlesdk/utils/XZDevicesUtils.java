/*
 * Static getters that return fields of android.os.Build: the OS release string, the board name and
 * the device model.
 */
package com.zenreren.articlesdk.utils;

import android.os.Build;

public class XZDevicesUtils {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMobilBoard() {
        return Build.BOARD;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }
}
