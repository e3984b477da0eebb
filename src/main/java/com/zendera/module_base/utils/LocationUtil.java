/*
 * Reads the device's last known position without asking for a new fix. One process-wide instance
 * holds the application context. getLocation checks permission, then asks every enabled provider
 * for its cached fix. It keeps the fix with the newest timestamp and returns its coordinates as
 * decimal strings, or null when any step has nothing to give.
 */
package com.zendera.module_base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's last known position, as the strings "longitude" and "latitude".
 */
public class LocationUtil {
    private static LocationUtil instance;
    private final Context context;

    private LocationUtil(Context context) {
        // Keeps the application context rather than the one passed in, because the instance lives
        // in a static field for the whole process.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so two first callers cannot each build an instance; after the first call the
     * context argument is ignored.
     */
    public static synchronized LocationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtil(context);
        }
        return instance;
    }

    /** The newest last known fix of any provider; null without location permission or a fix. */
    @SuppressLint("MissingPermission")
    public Map<String, String> getLocation() {
        // Either permission is enough; null is returned only when both are missing, before any
        // LocationManager call is made.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // getProviders(true) lists enabled providers only, so with none enabled the loop does
        // nothing and the method returns null.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // The newest fix wins by getTime alone, whatever its accuracy: a fix stamped 5000 ms
            // replaces one stamped 3000 ms.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("longitude", String.valueOf(best.getLongitude()));
        map.put("latitude", String.valueOf(best.getLatitude()));
        return map;
    }
}
