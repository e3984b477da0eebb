/*
 * Keeps one Handler bound to the main looper and posts delayed work to it, so a caller on any
 * thread can schedule a Runnable for the main thread.
 */
package com.zendera.module_base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class AppExecutors {
    private static final AppExecutors instance = new AppExecutors();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AppExecutors getInstance() {
        return instance;
    }

    public void executeInMainThreadDelay(Runnable runnable, long delayMillis) {
        // A delay of zero or less runs the runnable as soon as the main queue reaches it.
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
