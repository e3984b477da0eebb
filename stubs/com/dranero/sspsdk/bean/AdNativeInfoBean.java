// Stand-in for the ad SDK's (com.dranero.sspsdk) description of a loaded ad.
package com.dranero.sspsdk.bean;

public class AdNativeInfoBean {
    private final String placeId;
    private final String title;

    public AdNativeInfoBean(String placeId, String title) {
        this.placeId = placeId;
        this.title = title;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getTitle() {
        return title;
    }
}
