// Stand-in for the coral ad SDK's (com.tz.sdk.core) ad entry.
package com.tz.sdk.core.ad;

public class CoralAD {
    private final String title;
    private final String description;
    private final String packageName;

    public CoralAD(String title, String description, String packageName) {
        this.title = title;
        this.description = description;
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }
}
