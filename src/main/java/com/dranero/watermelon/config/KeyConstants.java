/*
 * Groups string key constants under the nested ShareKey interface, whose fields are implicitly
 * public static final.
 */
package com.dranero.watermelon.config;

public class KeyConstants {
	
    public interface ShareKey {
    	String KEY_USER_FIRST_OPEN = "key_user_first_open";
    	
    	/**
         * 插屏信息
         */
        String KEY_INTERSTITIAL_CONFIG = "key_interstitial_config";
    }
}
