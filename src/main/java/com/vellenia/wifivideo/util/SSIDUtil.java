package com.vellenia.wifivideo.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class SSIDUtil {
    // the device's Wi-Fi names start with this
    public static final String DEVICE_SSID_PREFIX = "WiFiVideo_";
    // frequency of the current link, -1 without one; set by getWifiSSID
    public static int frequency = -1;
    // BSSID of the access point of the current link; set by getWifiSSID
    public static String macAddress;

    /**
     * The current Wi-Fi name without its quotes; also updates frequency and macAddress.
     */
    public static String getWifiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        frequency = wifiInfo.getFrequency();
        macAddress = wifiInfo.getBSSID();
        String ssid = wifiInfo.getSSID();
        // A readable name comes in double quotes; "<unknown ssid>" comes without them.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    // a Wi-Fi link exists and it is the device's
    public static boolean isConned(String ssid, int frequency) {
        return frequency != -1 && isFoseeDeivce(ssid);
    }

    // the name is one of the device's
    public static boolean isFoseeDeivce(String ssid) {
        return ssid != null && ssid.startsWith(DEVICE_SSID_PREFIX);
    }
}
