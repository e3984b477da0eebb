/*
 * Keeps a list of live activities, which the activity lifecycle callbacks fill and empty once the
 * singleton is registered with the Application. Every read and write of the list locks on the list
 * itself. currentActivity scans from the newest entry. finishAllActivity empties the list and
 * finishes each activity. AppExit does the same and then may kill the process.
 */
package com.zendera.module_base.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities (kept through the application's lifecycle callbacks).
 */
public class AppPageManager implements Application.ActivityLifecycleCallbacks {
    private static AppPageManager instance;
    private final List<Activity> activityStack = new ArrayList<>();

    /**
     * Created lazily; synchronized so that two threads cannot each create an instance.
     */
    public static synchronized AppPageManager getInstance() {
        if (instance == null) {
            instance = new AppPageManager();
        }
        return instance;
    }

    /**
     * The most recently opened activity that is not finishing, or null.
     */
    public Activity currentActivity() {
        synchronized (activityStack) {
            // Walks backwards so the most recently created live activity wins. For example, with
            // [A, B] and B finishing, A is returned.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                if (!activityStack.get(i).isFinishing()) {
                    return activityStack.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Finishes every open activity.
     */
    public void finishAllActivity() {
        List<Activity> activities;
        synchronized (activityStack) {
            // The copy is taken and the list cleared under the lock, and finish runs outside it. A
            // later onActivityDestroyed for these activities then finds nothing to remove.
            activities = new ArrayList<>(activityStack);
            activityStack.clear();
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Closes the app: every activity is finished, and unless it may stay in the background the
     * process ends.
     */
    public void AppExit(Context context, Boolean isBackground) {
        finishAllActivity();
        // A null isBackground counts as false, so the process is killed.
        if (isBackground == null || !isBackground) {
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activityStack) {
            activityStack.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activityStack) {
            activityStack.remove(activity);
        }
    }

    /**
     * Only creation and destruction change the list; the other callbacks do nothing.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
