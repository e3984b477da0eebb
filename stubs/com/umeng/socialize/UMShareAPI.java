// Stand-in for the Umeng share SDK's (com.umeng.socialize) entry point. WeChat sign-in answers with the
// test identity in the class-path file /umeng/test_identity.properties; deleteOauth forgets it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static final String IDENTITY_FILE = "/umeng/test_identity.properties";
    private static UMShareAPI instance;

    /** Profiles of the platforms signed in to, until deleteOauth. */
    private final Map<SHARE_MEDIA, Map<String, String>> authorised = new EnumMap<>(SHARE_MEDIA.class);

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorised.remove(platform);
        if (listener != null) listener.onComplete(platform, ACTION_DELETE, new HashMap<>());
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> profile = authorised.get(platform);
        if (profile == null) {
            try (InputStream in = UMShareAPI.class.getResourceAsStream(IDENTITY_FILE)) {
                if (in == null) throw new IllegalStateException("missing " + IDENTITY_FILE);
                Properties properties = new Properties();
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                profile = new HashMap<>();
                for (String key : properties.stringPropertyNames()) profile.put(key, properties.getProperty(key));
            } catch (Exception e) {
                listener.onError(platform, ACTION_GET_PROFILE, e);
                return;
            }
            authorised.put(platform, profile);
        }
        // A copy: the caller adds its own fields to the map it is given.
        listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(profile));
    }

    /** Sign-in and share answer at once here, so no result is waited for. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
