package com.vellenia.wifivideo.Base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public String ssid;
    // -1 while there is no Wi-Fi link
    public int mFrequency = -1;
    // the Wi-Fi state the last network-state broadcast gave
    public boolean mLastConnectState;
    private BroadcastReceiver mWifiStateReceiver;

    /**
     * Listens to the Wi-Fi network state and sends message 123 to the handler when a connected
     * Wi-Fi goes down. The receiver is unregistered in onDestroy.
     */
    public void checkWifiConnect(Handler handler) {
        mWifiStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                boolean connected = info.getState() == NetworkInfo.State.CONNECTED;
                if (mLastConnectState && !connected) {
                    handler.sendEmptyMessage(123);
                }
                mLastConnectState = connected;
            }
        };
        registerReceiver(mWifiStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWifiStateReceiver != null) {
            unregisterReceiver(mWifiStateReceiver);
        }
    }
}
