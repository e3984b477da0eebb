// Stand-in for the coral ad SDK's (com.tz.sdk.core) ad sources.
package com.tz.sdk.core.ad;

public enum ADSource {
    CORAL
}
