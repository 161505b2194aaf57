package com.vellenia.wifivideo.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.vellenia.wifivideo.model.WifiInfos;

import java.util.UUID;

/**
 * Keeps the MAC of the device the phone joined and gathers the phone's info for the upload.
 */
public class DeviceInfo {
    private static final String FILE = "device_info";
    private final Context mContext;
    private final LocationManager mLocationManager;

    public DeviceInfo(Context context, LocationManager locationManager) {
        mContext = context;
        mLocationManager = locationManager;
    }

    // keeps the MAC of the device whose Wi-Fi the phone is on
    public void save(String mac) {
        BaseUtils.setSharedPreferences(mContext, FILE, "mac", mac);
    }

    /**
     * The phone's info, or null until a device's MAC has been saved. The phone's UUID is made on
     * the first call and kept.
     */
    public WifiInfos getWifiInfos() {
        String mac = BaseUtils.getSharedPreferences(mContext, FILE, "mac");
        if (mac.isEmpty()) {
            return null;
        }
        String phoneUuid = BaseUtils.getSharedPreferences(mContext, FILE, "phone_uuid");
        if (phoneUuid.isEmpty()) {
            phoneUuid = UUID.randomUUID().toString();
            BaseUtils.setSharedPreferences(mContext, FILE, "phone_uuid", phoneUuid);
        }
        Location location = null;
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return new WifiInfos(mac, phoneUuid, Build.MODEL, Build.VERSION.RELEASE,
                location == null ? null : location.getLatitude(),
                location == null ? null : location.getLongitude());
    }
}
