/*
 * Gathers device identifiers, SIM details, network addresses, and build and package facts, each
 * through a static method that returns a value instead of throwing. Telephony reads that need
 * READ_PHONE_STATE check the grant first and still catch SecurityException, since a granted
 * permission may not be enough. Private helpers fetch the telephony and wifi services through the
 * application context, and orEmpty turns a null string into an empty one.
 */
package com.zendera.module_base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device, SIM and network facts. Whatever the system refuses (missing permission, restricted
 * identifier) comes back as an empty string.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceUtils {

    private static boolean granted(Context context, String permission) {
        // Checks the runtime grant state, not only the manifest declaration.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static WifiInfo wifiInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Null when the wifi service is unavailable; each wifi reader below handles that case.
        return wifi == null ? null : wifi.getConnectionInfo();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /** The IMEI when the system hands it out, else the Android ID. */
    public static String getDeviceIMEI(Context context) {
        String imei = null;
        if (granted(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager tm = telephony(context);
                if (tm != null) {
                    // getImei exists only from O on; earlier versions use getDeviceId.
                    imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
                }
            } catch (SecurityException e) {
                // From Android 10 on, only privileged apps may read it.
            }
        }
        // An empty IMEI counts as missing, so the Android ID is returned instead, which is itself
        // empty if the system gives null.
        return imei == null || imei.isEmpty() ? getAndroidId(context) : imei;
    }

    public static String getAndroidId(Context context) {
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getPhoneNumber(Context context) {
        if (!granted(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = telephony(context);
            // A null line number becomes an empty string, as does a missing service.
            return tm == null ? "" : orEmpty(tm.getLine1Number());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getSimSerialNumber(Context context) {
        if (!granted(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? "" : orEmpty(tm.getSimSerialNumber());
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The wlan0 hardware address, else what WifiInfo reports. */
    public static String getMacCommon(Context context) {
        try {
            // The interface is read directly. A lookup that throws is logged and falls through to
            // WifiInfo.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // %02X on a byte prints it unsigned, so the bytes 0x0A and -1 become "0A:FF".
                    sb.append(String.format(Locale.US, "%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when wlan0 is absent or has no hardware address.
        WifiInfo info = wifiInfo(context);
        return info == null ? "" : orEmpty(info.getMacAddress());
    }

    /** The wifi address when on wifi, else the first IPv4 address of an interface that is up. */
    public static String getIpAddress(Context context) {
        // NetworkUtil decides what counts as a wifi connection.
        if (NetworkUtil.getNetworkState(context) == NetworkUtil.NETWORK_WIFI) {
            WifiInfo info = wifiInfo(context);
            if (info != null && info.getIpAddress() != 0) {
                int ip = info.getIpAddress();
                // The low byte is printed first, so 0x0101A8C0 gives 192.168.1.1.
                return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
            }
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down are skipped, and loopback and IPv6 addresses are
                // skipped below. The first IPv4 address in enumeration order therefore wins, and
                // the result is empty if none is found.
                if (!ni.isUp()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The SSID of the connected wifi, without its quotes. */
    public static String getRouterName(Context context) {
        WifiInfo info = wifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        // The UNKNOWN_SSID placeholder is treated the same as having no wifi information.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // Every quote character is removed, so "\"Home\"" becomes Home, and quotes inside a name
        // go too.
        return ssid.replace("\"", "");
    }

    public static String getRouterAddress(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? "" : orEmpty(info.getBSSID());
    }

    /** The Bluetooth address read through the adapter's bound service, which skips the public placeholder. */
    public static String getBtAddressByReflection(Context context) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return "";
            }
            // Reads the adapter's private mService field and calls its getAddress method by name.
            // A missing field or method, a refused access, or any other Throwable ends in an empty
            // string.
            Field serviceField = BluetoothAdapter.class.getDeclaredField("mService");
            serviceField.setAccessible(true);
            Object service = serviceField.get(adapter);
            if (service == null) {
                return "";
            }
            Method getAddress = service.getClass().getMethod("getAddress");
            Object address = getAddress.invoke(service);
            return address == null ? "" : address.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getSerial() {
        try {
            // Build.getSerial is used from O on. A SecurityException yields Build.UNKNOWN, not an
            // empty string as elsewhere in this class.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getDeviceSdkCode() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The "Serial" line of /proc/cpuinfo. */
    public static String getCPUSerial() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Serial")) {
                    // Takes everything after the first colon, trimmed, so "Serial : abc123" gives
                    // abc123. A line with no colon gives the whole trimmed line, since indexOf
                    // returns -1.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // No readable cpuinfo.
        }
        // Also returned when the file is unreadable or has no Serial line.
        return "";
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = telephony(context);
        // Returns the carrier name, or an empty string when the service or the name is missing.
        return tm == null ? "" : orEmpty(tm.getSimOperatorName());
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0, since only the version fields are read.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static int getCurrentVersionCode(Context context) {
        try {
            // The long version code is cast to int, so only its low 32 bits remain; a failed
            // lookup gives 0.
            return (int) PackageInfoCompat.getLongVersionCode(packageInfo(context));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getCurrentVersionName(Context context) {
        try {
            // A null versionName becomes an empty string.
            return orEmpty(packageInfo(context).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
