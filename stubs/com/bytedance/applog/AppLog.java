// Stand-in for the ByteDance AppLog analytics SDK (com.bytedance.applog): keeps the user id it is given.
package com.bytedance.applog;

public class AppLog {
    private static String userUniqueID;

    public static void setUserUniqueID(String id) {
        userUniqueID = id;
    }

    public static String getUserUniqueID() {
        return userUniqueID;
    }
}
