package com.vellenia.wifivideo;

import com.vellenia.wifivideo.stubs.CameraDevice;
import com.vellenia.wifivideo.ui.activities.MainActivity;
import com.vellenia.wifivideo.util.SSIDUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does, under Robolectric (the host here): the device stand-in runs on
 * this machine, the phone is on the device's Wi-Fi with its permissions, and MainActivity is
 * launched; the app's log goes to the console. Not part of the test suite: README's start command
 * runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        try (CameraDevice device = new CameraDevice()) {
            TestSupport.setWifi(SSIDUtil.DEVICE_SSID_PREFIX + "0001", "02:00:00:00:00:01", 2437);
            TestSupport.grantAll();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("MainActivity shown: " + activity.getWindow().getDecorView().isShown()
                    + ", privacy dialog shown: " + ShadowDialog.getLatestDialog().isShowing());
            TestSupport.waitFor(() -> false, Long.getLong("run.millis", 5000));
        }
    }
}
