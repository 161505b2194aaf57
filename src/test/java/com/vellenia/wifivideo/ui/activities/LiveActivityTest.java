/*
 * Drives LiveActivity under Robolectric, either against the CameraDevice stub or with no device,
 * and checks what reaches the screen. Tests that need the stream launch with the device and wait
 * for the first decoded frame in mCacheFrame. Tests that probe the activity's parsing skip the
 * device and post hand-built sensor and image packets straight into its private handler through
 * send. redQuarter reads the picture's orientation from where the stub's red top-left quarter
 * ended up. Native graphics mode lets frames really decode, so pixels can be read.
 */
package com.vellenia.wifivideo.ui.activities;

import static com.vellenia.wifivideo.TestSupport.idle;
import static com.vellenia.wifivideo.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.vellenia.wifivideo.R;
import com.vellenia.wifivideo.TestSupport;
import com.vellenia.wifivideo.stubs.CameraDevice;
import com.vellenia.wifivideo.util.CrcUtil;
import com.vellenia.wifivideo.util.MutableByteData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveActivityTest {
    /**
     * Created by launch on first use and reused if a test launches again, so its two UDP ports are
     * bound once per test.
     */
    private CameraDevice mDevice;
    private ActivityController<LiveActivity> mController;

    @After
    public void tearDown() {
        // Tests that never launch with a device leave this null.
        if (mDevice != null) mDevice.close();
    }

    /** Opens LiveActivity as MainActivity does; with the device, waits for the picture. */
    private LiveActivity launch(boolean device, boolean wrongCrc) throws Exception {
        if (device && mDevice == null) mDevice = new CameraDevice();
        if (device) mDevice.wrongCrc = wrongCrc;
        mController = Robolectric.buildActivity(LiveActivity.class).setup();
        LiveActivity a = mController.get();
        // With a wrong CRC the handshake yields no picture, so there is nothing to wait for;
        // without a device nothing is awaited either.
        if (device && !wrongCrc) assertTrue(waitFor(() -> a.mCacheFrame != null, 5000));
        return a;
    }

    /** The red quarter of the picture: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
    private static int redQuarter(LiveActivity a) {
        Bitmap b = a.mCacheFrame;
        for (int q = 0; b != null && q < 4; q++) {
            // Samples the centre of quarter q: column at 1/4 or 3/4 of the width by q % 2, row at
            // 1/4 or 3/4 of the height by q / 2; for a 64x64 frame, q = 3 reads pixel (48, 48).
            int p = b.getPixel(b.getWidth() * (1 + q % 2 * 2) / 4, b.getHeight() * (1 + q / 2 * 2) / 4);
            // Loose thresholds allow for JPEG colour shifts, and a white quarter fails the green
            // test.
            if (Color.red(p) > 200 && Color.green(p) < 90) return q;
        }
        // -1 when there is no frame yet or no sampled quarter is red.
        return -1;
    }

    private static int icon(LiveActivity a) {
        // Gives the resource id the battery view's drawable came from, so tests can compare it
        // with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(R.id.iv_battery)).getDrawable()).getCreatedFromResId();
    }

    private static void send(LiveActivity a, int what, Object obj) {
        // The handler is private, so it is read by reflection; idling afterwards lets the message
        // be handled before the caller asserts.
        Handler h = ReflectionHelpers.getField(a, "mHandler");
        h.sendMessage(h.obtainMessage(what, obj));
        idle();
    }

    private static byte[] sensor(int raw, int x, int z) {
        // Same 10-byte layout as CameraDevice.sendSensor: 0x55, voltage big-endian, tilt X and Z
        // little-endian, with tilt Y and the charging byte left zero; raw 0x0230 becomes the bytes
        // 0x02, 0x30.
        return new byte[]{0x55, (byte) (raw >> 8), (byte) raw, (byte) x, (byte) (x >> 8), 0, 0, (byte) z, (byte) (z >> 8), 0};
    }

    private static byte[] packet(int last, int count, byte[] jpeg, int from, int to) {
        // Header bytes 0 (frame number) and 3 (index) stay zero; only the last flag and the packet
        // count are set, and jpeg[from, to) follows.
        byte[] p = new byte[4 + to - from];
        p[1] = (byte) last;
        p[2] = (byte) count;
        System.arraycopy(jpeg, from, p, 4, to - from);
        return p;
    }

    @Test
    public void pictureTurnsByTiltEarAndOverturnAndLockHidesControls() throws Exception {
        LiveActivity a = launch(true, false);
        ImageView frames = a.findViewById(R.id.iv_frames);
        // The view shows the same bitmap object that mCacheFrame holds.
        assertSame(a.mCacheFrame, ((BitmapDrawable) frames.getDrawable()).getBitmap());
        assertTrue(waitFor(() -> redQuarter(a) == 1, 3000)); // upright tilt: turned 90 degrees
        // With gravity along X instead of Z, the picture is shown unturned, with the red quarter
        // back at the top-left.
        mDevice.tiltX = 4096;
        mDevice.tiltZ = 0;
        assertTrue(waitFor(() -> redQuarter(a) == 0, 5000));
        a.findViewById(R.id.iv_ear).performClick();
        assertTrue(waitFor(() -> redQuarter(a) == 1, 3000)); // mirrored
        a.findViewById(R.id.iv_overturn).performClick();
        assertTrue(waitFor(() -> redQuarter(a) == 2, 3000)); // turned 180 degrees, mirrored

        // Lock toggles: the first click hides the photo and back controls, and the second shows
        // them again.
        a.findViewById(R.id.iv_lock).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_take_photo).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_back).getVisibility());
        a.findViewById(R.id.iv_lock).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_take_photo).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_back).getVisibility());
    }

    @Test
    public void wrongCrcShowsToastAndNoPicture() throws Exception {
        LiveActivity a = launch(true, true);
        // The stub XORs its reply CRC when wrongCrc is set, and the activity answers with the
        // fake-device toast.
        assertTrue(waitFor(() -> a.getString(R.string.device_fake).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A further 500 ms gives any late frame time to arrive.
        waitFor(() -> false, 500);
        assertNull(a.mCacheFrame);
        assertNull(((ImageView) a.findViewById(R.id.iv_frames)).getDrawable());
    }

    @Test
    public void batteryIconChargingAndLowBatteryDialogOnce() throws Exception {
        LiveActivity a = launch(true, false);
        mDevice.voltageRaw = 520; // 3.85 V, 50 %
        assertTrue(waitFor(() -> icon(a) == R.drawable.ic_live_battery60, 3000));
        mDevice.charging = true;
        assertTrue(waitFor(() -> icon(a) == R.drawable.ic_battery_charge, 3000));
        mDevice.charging = false;
        mDevice.voltageRaw = 0x01C0; // 3.32 V
        // A low reading opens the warning dialog and switches the icon to the plain battery
        // drawable.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 3000));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(R.drawable.battery, icon(a));
        d.findViewById(R.id.btn_dismiss).performClick();
        assertFalse(d.isShowing());
        waitFor(() -> false, 500); // more low readings
        // The stub goes on sending the low voltage every 100 ms, yet the dismissed dialog is not
        // shown again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void photoIsSavedAndAlbumOpens() throws Exception {
        launch(false, false).findViewById(R.id.iv_take_photo).performClick(); // no frame yet: nothing is saved
        LiveActivity a = launch(true, false);
        a.findViewById(R.id.iv_take_photo).performClick();
        File[] photos = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file also shows that the first click, made before any frame existed, wrote
        // nothing.
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg"));
        byte[] jpg = Files.readAllBytes(photos[0].toPath());
        assertNotNull(BitmapFactory.decodeByteArray(jpg, 0, jpg.length));
        assertEquals(a.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.iv_album).performClick();
        assertEquals(AlbumActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiLossFinishesUnlessRecording() throws Exception {
        LiveActivity a = launch(true, false);
        // The short idle lets the record click's work run before Wi-Fi drops.
        a.findViewById(R.id.iv_record_video).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        TestSupport.broadcastWifi(true);
        TestSupport.broadcastWifi(false);
        assertFalse(a.isFinishing());
        // Once recording is stopped, the same loss of Wi-Fi finishes the activity.
        a.findViewById(R.id.iv_record_video).performClick();
        TestSupport.broadcastWifi(true);
        TestSupport.broadcastWifi(false);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAndStopSendStopRequest() throws Exception {
        LiveActivity a = launch(true, false);
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
        // The stub sets stopReceived on the two-byte request 0x20 0x37.
        assertTrue(waitFor(() -> mDevice.stopReceived, 3000));
        mDevice.stopReceived = false;
        // The second launch reuses the same stub; pausing and stopping must send the stop request
        // as well.
        launch(true, false);
        mController.pause().stop();
        assertTrue(waitFor(() -> mDevice.stopReceived, 3000));
    }

    @Test
    public void crcVectorAndFrameBufferReset() {
        // Nine bytes are read from offset 2, so only "123456789" counts; 0x4B37 is the
        // CRC-16/MODBUS check value, the same algorithm the stub uses in its handshake.
        assertEquals(0x4B37, CrcUtil.Crc16("xx123456789".getBytes(), 2, 9));
        MutableByteData d = new MutableByteData(4);
        d.append(new byte[]{1, 2, 3, 4, 5});
        // After reset, only bytes appended later are returned, and appends beyond the initial size
        // of 4 keep every byte.
        d.reset(4);
        d.append(new byte[]{6});
        d.append(new byte[]{7, 8, 9, 10});
        assertArrayEquals(new byte[]{6, 7, 8, 9, 10}, d.getByteData());
    }

    @Test
    public void tiltAngleByQuadrant() throws Exception {
        LiveActivity a = launch(false, false);
        // Each case is tilt X, tilt Z (in units of 64) and the expected degree: the ratio 30:40
        // gives about 36.87 degrees, expected as 37, then 180 - 37, 180 + 37 and 360 - 37 as the
        // signs change.
        int[][] cases = {{-30, 40, 37}, {-30, -40, 143}, {30, -40, 217}, {30, 40, 323}};
        for (int[] c : cases) {
            for (int i = 0; i < 8; i++) send(a, 120, sensor(0x0230, c[0] * 64, c[1] * 64)); // fills the filter
            // Delta 0: the stored angle must equal the whole degree exactly.
            assertEquals(c[2], (float) ReflectionHelpers.getField(a, "mDegree"), 0);
        }
    }

    @Test
    public void batteryPercentMappingAndDialogRearm() throws Exception {
        LiveActivity a = launch(false, false);
        // Each case is the raw voltage, the expected icon and the total number of dialogs shown so
        // far.
        int[][] cases = {{0x01C0, R.drawable.battery, 1}, {0x01F0, R.drawable.ic_live_battery40, 1}, // 3.32 V pinned, 25 %
                {0x01C0, R.drawable.battery, 1}, {0x0300, R.drawable.ic_live_battery100, 1}, // once; 5.7 V above 100 %
                {0x01C0, R.drawable.battery, 2}}; // re-armed above 40 %
        for (int[] c : cases) {
            // Tilt Z is 4096 and X is zero in every case, so only the voltage changes.
            send(a, 120, sensor(c[0], 0, 4096));
            assertEquals(c[1], icon(a));
            assertEquals(c[2], ShadowDialog.getShownDialogs().size());
        }
    }

    @Test
    public void frameWithLostPacketIsDropped() throws Exception {
        LiveActivity a = launch(false, false);
        Bitmap src = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] jpeg = out.toByteArray();
        // The 64x64 red JPEG is cut into two halves, sent as packets with count 2; the second is
        // flagged last.
        int half = jpeg.length / 2;
        send(a, 911, true);
        send(a, 110, packet(0, 2, jpeg, 0, half));
        send(a, 110, packet(1, 2, jpeg, half, jpeg.length));
        Bitmap shown = a.mCacheFrame;
        assertNotNull(shown);
        send(a, 110, packet(1, 2, jpeg, half, jpeg.length)); // first packet lost
        assertSame(shown, a.mCacheFrame);
        // A complete pair after the loss is assembled again, so one dropped frame doesn't block
        // later ones.
        send(a, 110, packet(0, 2, jpeg, 0, half));
        send(a, 110, packet(1, 2, jpeg, half, jpeg.length));
        assertNotSame(shown, a.mCacheFrame);
    }
}
