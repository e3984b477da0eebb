/*
 * Shows toasts from any thread by sending every display through runOnMain. That method runs the
 * work at once on the main thread, or otherwise posts it to a shared main-looper Handler. Text
 * toasts go through showText, which drops empty messages and builds the toast from the application
 * context held by BaseManager. The public variants only choose short or long duration and centred
 * or default position. showFlyToast builds its own view instead: an energy line above an optional
 * message on a rounded translucent box, which slides upward after it is shown.
 */
package com.zendera.module_base.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendera.module_base.BaseManager;
import com.zendera.module_base.config.BaseConstants;

/**
 * Toasts that may be asked for from any thread: each one is shown on the main thread.
 * Empty messages show nothing.
 */
public class ToastUtils {
    /**
     * Bound to the main looper when the class loads, so runnables posted from worker threads run
     * on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void runOnMain(Runnable runnable) {
        // On the main thread the work runs directly, without waiting for the message queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static void showText(final String msg, final int duration, final boolean center) {
        // Checked before switching threads, so a null or "" message never builds a Toast.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        runOnMain(() -> {
            // The toast is created inside the runnable, on the main thread, because Toast.makeText
            // needs a looper on the thread that calls it.
            Toast toast = Toast.makeText(BaseManager.INSTANCE.getApplicationContext(), msg, duration);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        });
    }

    public static void show(String msg) {
        showText(msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLong(String msg) {
        showText(msg, Toast.LENGTH_LONG, false);
    }

    public static void showCenterToastShort(String msg) {
        showText(msg, Toast.LENGTH_SHORT, true);
    }

    public static void showCenterToast(String msg) {
        showText(msg, Toast.LENGTH_LONG, true);
    }

    /** Only debug builds show these. */
    public static void debugShow(String msg) {
        if (BaseConstants.isDebug) {
            showText(msg, Toast.LENGTH_SHORT, false);
        }
    }

    /** Shows a toast the caller has built (its own view, gravity and duration). */
    public static void showSystemToast(final Toast toast) {
        // Only show() moves to the main thread; the caller built the toast itself, with its own
        // view, gravity and duration.
        runOnMain(toast::show);
    }

    /** The reward overlay: "+energy" over the message, rising in the middle of the screen. */
    public static void showFlyToast(Context context, final String msg, final String energy) {
        // The application context is taken before posting, so the queued runnable holds no
        // reference to the caller's context.
        final Context app = context.getApplicationContext();
        runOnMain(() -> {
            float density = app.getResources().getDisplayMetrics().density;
            LinearLayout layout = new LinearLayout(app);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // 16 dp in pixels: at density 3.0 this is 48 px, and the cast truncates any fraction.
            int padding = (int) (16 * density);
            layout.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            // Alpha 0xCC is 204 of 255, so the black box is about 80 percent opaque.
            background.setColor(0xCC000000);
            background.setCornerRadius(12 * density);
            layout.setBackground(background);

            TextView energyView = new TextView(app);
            energyView.setText("+" + energy);
            energyView.setTextColor(0xFFFFD54F);
            energyView.setTextSize(24);
            energyView.setTypeface(Typeface.DEFAULT_BOLD);
            layout.addView(energyView);
            // The energy line is always added; the message line is added only when msg is not
            // empty.
            if (!TextUtils.isEmpty(msg)) {
                TextView msgView = new TextView(app);
                msgView.setText(msg);
                msgView.setTextColor(Color.WHITE);
                msgView.setTextSize(15);
                layout.addView(msgView);
            }

            Toast toast = new Toast(app);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // The content slides up 80 dp over 2000 ms (240 px at density 3.0) inside the toast,
            // which itself stays centred.
            layout.animate().translationY(-80 * density).setDuration(2000).start();
        });
    }
}
