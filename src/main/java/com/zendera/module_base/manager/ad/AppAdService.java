package com.zendera.module_base.manager.ad;

/**
 * Keys of the ad places; AppAdManger maps each to its place id (assets/ad_places.properties).
 */
public interface AppAdService {
    String GY_SPLASH_AD = "gy_splash_ad";
    String GY_FULL_AD = "gy_full_ad";
    String GY_INSERT_AD = "gy_insert_ad";
    String GY_NATIVE_AD = "gy_native_ad";
    String GY_VIDEO_AD = "gy_video_ad";
    String GY_VIDEO_FLY_AD = "gy_video_fly_ad";
}
