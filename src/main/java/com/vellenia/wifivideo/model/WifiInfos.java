package com.vellenia.wifivideo.model;

/**
 * The phone's info that MainActivity uploads (Gson writes these fields as the JSON body).
 */
public class WifiInfos {
    // MAC of the device the phone was last connected to
    private final String productId;
    private final String phoneUuid;
    private final String phoneModel;
    private final String androidVersion;
    // null when no location is known or allowed
    private final Double latitude;
    private final Double longitude;

    public WifiInfos(String productId, String phoneUuid, String phoneModel, String androidVersion,
                     Double latitude, Double longitude) {
        this.productId = productId;
        this.phoneUuid = phoneUuid;
        this.phoneModel = phoneModel;
        this.androidVersion = androidVersion;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getProductId() {
        return productId;
    }

    public String getPhoneUuid() {
        return phoneUuid;
    }
}
