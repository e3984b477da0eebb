package com.zendera.module_base.utils;

import android.util.Log;

/**
 * Log lines that carry the caller's position.
 */
public class PLog {
    private static final String TAG = "PLog";

    /** Logs msg at info level, prefixed with the calling file and line. */
    public static void ci(String msg) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.i(TAG, "(" + caller.getFileName() + ":" + caller.getLineNumber() + ") " + msg);
    }
}
