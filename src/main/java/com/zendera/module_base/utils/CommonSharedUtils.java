/*
 * Reads and writes boolean flags in one private preferences file, opened by name on each call.
 * Writes use apply, so they are saved to disk in the background, and a read right after already
 * sees the new value.
 */
package com.zendera.module_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonSharedUtils {
    private static final String FILE_NAME = "common_shared";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
