package com.zendera.module_base.manager.ad;

import com.zendera.module_base.BaseManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Ad place ids by AppAdService key, read once from assets/ad_places.properties.
 */
public class AppAdManger {
    public static final AppAdManger instance = new AppAdManger();
    private static final String PLACES_FILE = "ad_places.properties";
    private Properties places;

    public static AppAdManger getInstance() {
        return instance;
    }

    /**
     * The place id of the key, or "" when the file has none.
     */
    public synchronized String getAdPlaceId(String key) {
        if (places == null) {
            places = new Properties();
            try (InputStream in = BaseManager.INSTANCE.getApplicationContext().getAssets().open(PLACES_FILE)) {
                places.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return places.getProperty(key, "");
    }
}
