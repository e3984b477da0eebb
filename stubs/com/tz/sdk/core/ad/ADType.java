// Stand-in for the coral ad SDK's (com.tz.sdk.core) ad kinds.
package com.tz.sdk.core.ad;

public enum ADType {
    APP_DOWNLOAD
}
