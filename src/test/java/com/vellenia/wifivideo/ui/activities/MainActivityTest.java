/*
 * Exercises MainActivity under Robolectric: the consent dialog on first start, a connection screen
 * driven by the phone's Wi-Fi, the start button's permission and connect-dialog paths, the
 * drawer's side screens, and a one-time upload of phone info to a TallyServer stub. Tests set the
 * Wi-Fi with setWifi, then launch, which waits until the activity's Wi-Fi receiver is registered,
 * and only then fire broadcastWifi; broadcasts sent before that wait would reach no receiver.
 * Dialogs are answered on the latest AlertDialog. Views are checked by their text or by the
 * resource id their drawable came from.
 */
package com.vellenia.wifivideo.ui.activities;

import static com.vellenia.wifivideo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellenia.wifivideo.R;
import com.vellenia.wifivideo.net.ApiServer;
import com.vellenia.wifivideo.net.RetrofitApi;
import com.vellenia.wifivideo.stubs.CameraDevice;
import com.vellenia.wifivideo.stubs.TallyServer;
import com.vellenia.wifivideo.ui.dialogs.ConnectWifiDialog;
import com.vellenia.wifivideo.ui.dialogs.ConnectWifiDialogMessage;
import com.vellenia.wifivideo.util.BaseUtils;
import com.vellenia.wifivideo.util.SSIDUtil;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * DEV starts with the device SSID prefix, so SSIDUtil treats it as the camera; MAC is reported
     * with it and is what gets saved as the device's MAC, while AP goes with any other network.
     */
    static final String DEV = SSIDUtil.DEVICE_SSID_PREFIX + "01", MAC = "0a:1b:2c:3d:4e:5f", AP = "11:22:33:44:55:66";

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    // a finger on the icon's centre, where its word lies over it
    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        int[] at = new int[2];
        // Window coordinates, as the decor view expects; the touch reaches whichever view lies on
        // top at the centre, unlike performClick on the icon itself.
        v.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
        idle();
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    static boolean connected(Activity a) {
        return text(a, R.id.tv_connect_state).equals(a.getString(R.string.conn_product));
    }

    static int icon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.iv_goto_settings)).getDrawable()).getCreatedFromResId();
    }

    static String consentState() {
        // Empty after a refusal and "1" after agreeing, as the first test shows.
        return BaseUtils.getSharedPreferences(app(), "privacy_policy_state", "state");
    }

    // MainActivity registers its Wi-Fi receiver in onStart
    static void awaitReceiver() {
        // Matched by simple class name and waited for up to 3 s.
        assertTrue(waitFor(() -> shadowOf(app()).getReceiversForIntent(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
                .stream().anyMatch(r -> r.getClass().getSimpleName().equals("WifiBroadcastReceiver")), 3000));
    }

    static ActivityController<MainActivity> launch() {
        // setup runs create, start and resume; the receiver wait follows because broadcasts sent
        // earlier would be lost.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        awaitReceiver();
        return c;
    }

    @Test
    public void firstStartAsksConsentThenPermissions() {
        MainActivity a = launch().get();
        assertEquals("version 1.0.0", text(a, R.id.tv_version_name));
        // No consent is stored yet, so the consent dialog is showing; refusing stores nothing, and
        // the next launch asks again.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", consentState());
        MainActivity b = launch().get();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", consentState());
        // Agreeing stores "1" and then requests permissions with request code 1.
        assertEquals(1, shadowOf(b).getLastRequestedPermission().requestCode);
    }

    @Test
    public void deviceWifiShowsStateBatteryAndBroadcasts() throws Exception {
        consent();
        grantAll();
        setWifi(DEV, MAC, 2412);
        try (CameraDevice device = new CameraDevice()) {
            ActivityController<MainActivity> c = launch();
            MainActivity a = c.get();
            // The stub's default raw voltage 0x0230 shows as 93 %, which proves the sensor link is
            // running.
            assertTrue(waitFor(() -> text(a, R.id.tv_battery_state).equals("93%"), 5000));
            assertTrue(connected(a));
            assertEquals(DEV, text(a, R.id.tv_connect_wifi));
            assertEquals(R.drawable.ic_main_connected, icon(a));
            device.charging = true;
            // The battery view appears once the stub reports charging.
            assertTrue(waitFor(() -> a.findViewById(R.id.iv_battery).isShown(), 5000));
            // Losing Wi-Fi resets the state text and icon without a relaunch, and regaining it
            // restores them.
            broadcastWifi(false);
            assertFalse(connected(a));
            assertEquals(R.drawable.ic_main_goto_settings, icon(a));
            broadcastWifi(true);
            assertTrue(connected(a));
            // The activity is destroyed inside the try, so it stops before the device closes.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void startNeedsLocationThenOpensLiveOrConnectDialogs() {
        consent();
        // Consent is given but no permissions are granted.
        setWifi(DEV, MAC, 2412);
        MainActivity a = launch().get();
        assertTrue(waitFor(() -> connected(a), 3000));
        click(a, R.id.ll_start);
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        // Empty result arrays count as a denial, which brings a dialog whose positive button opens
        // this app's details settings.
        a.onRequestPermissionsResult(1, new String[0], new int[0]);
        press(AlertDialog.BUTTON_POSITIVE);
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + a.getPackageName(), details.getDataString());
        grantAll();
        click(a, R.id.ll_start);
        // With permissions granted and on the device's Wi-Fi, start opens LiveActivity.
        assertEquals(LiveActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // an ordinary Wi-Fi, a link whose name can't be read, no link
        Object[][] cases = {{"Home", true, ConnectWifiDialog.class, Settings.ACTION_WIFI_SETTINGS},
                {"", true, ConnectWifiDialogMessage.class, Settings.ACTION_LOCATION_SOURCE_SETTINGS},
                {"", false, ConnectWifiDialog.class, Settings.ACTION_WIFI_SETTINGS}};
        // Each case gives the SSID, whether a connected broadcast follows the loss, the dialog
        // class shown under tag "WiFi", and the settings action its positive button opens; an
        // empty SSID with a link gets the message dialog that leads to location settings.
        for (Object[] k : cases) {
            setWifi((String) k[0], AP, 2412);
            broadcastWifi(false);
            if ((Boolean) k[1]) {
                broadcastWifi(true);
            }
            click(a, R.id.ll_start);
            assertEquals(k[2], a.getSupportFragmentManager().findFragmentByTag("WiFi").getClass());
            press(AlertDialog.BUTTON_POSITIVE);
            assertEquals(k[3], shadowOf(a).getNextStartedActivity().getAction());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void menuOpensDrawerAndSideScreensCloseWithBack() {
        consent();
        MainActivity a = launch().get();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        tap(a, R.id.iv_menu);
        // A second of simulated time lets the drawer's opening be scheduled before it is stepped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // Robolectric draws no frames: step the drawer's slide by hand
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Each item is the drawer entry, the screen it starts, and that screen's back control,
        // which is iv_fback on the feedback screen.
        Object[][] items = {{R.id.ll_privacy_policy, PrivacyPolicyActivity.class, R.id.iv_back},
                {R.id.ll_fqa, FqaActivity.class, R.id.iv_back}, {R.id.ll_feedback, FeedbackActivity.class, R.id.iv_fback}};
        for (Object[] item : items) {
            click(a, (Integer) item[0]);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), i.getComponent().getClassName());
            // The started intent is built into a real activity so its back control can be clicked.
            Activity s = Robolectric.buildActivity((Class<Activity>) item[1], i).setup().get();
            click(s, (Integer) item[2]);
            assertTrue(s.isFinishing());
        }
    }

    @Test
    public void uploadsPhoneInfoOnceAfterTheDeviceWasJoined() throws Exception {
        String home = System.getProperty("wifivideo.api.url"); // the build's closed port
        try (TallyServer server = new TallyServer()) {
            System.setProperty("wifivideo.api.url", server.url());
            ReflectionHelpers.setStaticField(RetrofitApi.class, "mRetrofitApi", null); // a test before may have built it
            grantAll();
            setWifi("Home", AP, 2412);
            // With no consent() call, the consent dialog shows and is accepted here.
            ActivityController<MainActivity> c = launch();
            press(AlertDialog.BUTTON_POSITIVE);
            c.pause().stop().restart().resume(); // no device saved yet: nothing is posted
            // Restarting runs onStart again, which registers a new receiver, so it must be awaited
            // before broadcasting.
            awaitReceiver();
            broadcastWifi(true);
            setWifi(DEV, MAC, 2412);
            c.pause().resume(); // on the device's Wi-Fi its MAC is saved
            assertTrue(waitFor(() -> connected(c.get()), 3000));
            setWifi("Home", AP, 2412);
            c.pause().stop().restart().resume();
            awaitReceiver();
            // Two connected broadcasts on an ordinary Wi-Fi, yet the upload must happen only once.
            broadcastWifi(true);
            broadcastWifi(true);
            assertTrue(waitFor(() -> !server.requests.isEmpty(), 5000));
            // Extra time lets a second request, if one is made, arrive before the count is
            // checked.
            Thread.sleep(300);
            assertEquals(1, server.requests.size());
            TallyServer.Request r = server.requests.get(0);
            JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
            // The saved device MAC goes out as productId in both the body and a header.
            assertEquals(MAC, body.get("productId").getAsString());
            assertFalse(body.get("phoneUuid").getAsString().isEmpty());
            assertEquals(MAC, r.headers.getFirst("productId"));
            assertEquals("Android", r.headers.getFirst("clientType"));
            assertEquals("1.0.0", r.headers.getFirst("version"));
            c.pause().stop().destroy();
        } finally {
            // Restores the URL so later tests see the build's value.
            System.setProperty("wifivideo.api.url", home);
        }
    }

    @Test
    public void laterLaunchSavesTheDeviceMac() {
        consent();
        setWifi(DEV, MAC, 2412);
        launch();
        // Launching on the device's Wi-Fi writes its MAC to device_info/mac.
        assertTrue(waitFor(() -> MAC.equals(BaseUtils.getSharedPreferences(app(), "device_info", "mac")), 3000));
    }

    @Test
    public void interceptorAddsEveryHeaderOfTheMap() throws Exception {
        String home = System.getProperty("wifivideo.api.url"); // the build's closed port
        try (TallyServer server = new TallyServer()) {
            System.setProperty("wifivideo.api.url", server.url());
            Map<String, String> headers = new HashMap<>(Map.of("a", "1"));
            ApiServer api = new RetrofitApi(headers).getApiServer(ApiServer.class);
            headers.put("b", "2"); // the map is read at request time
            api.getWifiInfo(RequestBody.create("{}", MediaType.parse("application/json"))).execute();
            // Both the header present before the API was built and the one added afterwards reach
            // the server.
            assertEquals("1", server.requests.get(0).headers.getFirst("a"));
            assertEquals("2", server.requests.get(0).headers.getFirst("b"));
        } finally {
            System.setProperty("wifivideo.api.url", home);
        }
    }

    @Test
    public void ssidRules() {
        // Read with no Wi-Fi set, so the static fields hold their no-link values.
        SSIDUtil.getWifiSSID(app());
        assertFalse(SSIDUtil.isConned(DEV, SSIDUtil.frequency)); // no link: -1
        setWifi(DEV, MAC, 2412);
        assertEquals(DEV, SSIDUtil.getWifiSSID(app())); // quotes removed
        // getWifiSSID also fills the static macAddress and frequency that isConned is then given.
        assertEquals(MAC, SSIDUtil.macAddress);
        assertTrue(SSIDUtil.isConned(DEV, SSIDUtil.frequency));
        setWifi("", AP, 2412);
        // An empty SSID reads as WifiManager.UNKNOWN_SSID.
        assertEquals(WifiManager.UNKNOWN_SSID, SSIDUtil.getWifiSSID(app()));
        setWifi("Home", AP, 2412);
        assertEquals("Home", SSIDUtil.getWifiSSID(app()));
        // A name without the device prefix doesn't count as connected, even at 2412 MHz.
        assertFalse(SSIDUtil.isConned("Home", 2412));
    }
}
