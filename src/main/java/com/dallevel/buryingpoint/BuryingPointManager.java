package com.dallevel.buryingpoint;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.zendera.module_base.BaseManager;
import com.zendera.module_base.base.IUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the app's analytics events: each one carries the common fields and is logged.
 */
public class BuryingPointManager {

    private static final String TAG = "BuryingPoint";
    private static final int MAX_EVENTS = 100;
    private static final BuryingPointManager INSTANCE = new BuryingPointManager();

    private final LinkedList<JSONObject> events = new LinkedList<>();

    public static BuryingPointManager getInstance() {
        return INSTANCE;
    }

    /**
     * App package and version, device model, OS version and the user id when a user is saved.
     */
    public JSONObject getCommonInfo() throws JSONException {
        Context context = BaseManager.INSTANCE.getApplicationContext();
        JSONObject info = new JSONObject();
        info.put("app_package", context.getPackageName());
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("app_version", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        info.put("device_model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        IUser user = BaseManager.INSTANCE.getIUser();
        if (user != null && user.getUserId() != null) {
            info.put("user_id", user.getUserId());
        }
        return info;
    }

    public synchronized void record(String event, JSONObject params) {
        JSONObject item = new JSONObject();
        try {
            item.put("event", event);
            item.put("time", System.currentTimeMillis());
            item.put("params", params);
            item.put("common", getCommonInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        events.add(item);
        if (events.size() > MAX_EVENTS) {
            events.removeFirst();
        }
        Log.d(TAG, item.toString());
    }

    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }
}
