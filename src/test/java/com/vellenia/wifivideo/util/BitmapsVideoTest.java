/*
 * Records the live stream to MP4 through LiveActivity, using the CameraDevice stub and a
 * Robolectric pass-through H.264 encoder. setUp registers the encoder before the activity is
 * built, starts the device, and waits for the first frame. tearDown destroys the activity before
 * closing the device. Both tests end in assertSaved, which advances the main looper while polling
 * for the save toast, then checks the single file in the movies folder.
 */
package com.vellenia.wifivideo.util;

import static com.vellenia.wifivideo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vellenia.wifivideo.R;
import com.vellenia.wifivideo.stubs.CameraDevice;
import com.vellenia.wifivideo.ui.activities.LiveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BitmapsVideoTest {
    private CameraDevice mDevice;
    private ActivityController<LiveActivity> mController;
    private LiveActivity mLive;

    @Before
    public void setUp() throws Exception {
        // The phone's H.264 encoder: Robolectric's pass-through codec, with buffers that hold a frame.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
        mDevice = new CameraDevice();
        mController = Robolectric.buildActivity(LiveActivity.class).setup();
        mLive = mController.get();
        assertTrue(waitFor(() -> mLive.mCacheFrame != null, 5000));
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        mDevice.close();
    }

    private static void advance(long millis) {
        // Advances simulated time on the main looper only; the stub's frames still follow the wall
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private TextView text(int id) {
        return mLive.findViewById(id);
    }

    /** The save-success toast shows and one MP4 holds whole frames (the pass-through codec keeps their bytes). */
    private void assertSaved() {
        String saved = mLive.getString(R.string.save_success);
        assertTrue(waitFor(() -> {
            advance(60);
            return saved.equals(ShadowToast.getTextOfLatestToast());
        }, 10000));
        File[] files = mLive.getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".mp4"));
        View view = mLive.findViewById(R.id.fl_container);
        // The pass-through codec writes its raw input, so the file is a whole number of 4:2:0
        // frames at the even-rounded container size; a 101x50 container gives 100 x 50 x 3/2 =
        // 7500 bytes.
        long frame = (view.getWidth() & ~1) * (view.getHeight() & ~1) * 3 / 2;
        assertTrue(files[0].length() > 0 && files[0].length() % frame == 0);
    }

    @Test
    public void recordButtonRecordsUntilPressedAgain() {
        mLive.findViewById(R.id.iv_record_video).performClick();
        advance(1000);
        assertEquals(View.VISIBLE, text(R.id.tv_record_time).getVisibility());
        assertEquals(mLive.getString(R.string.stop_record), text(R.id.tv_record_video).getText().toString());
        assertTrue(waitFor(() -> "00:01".equals(text(R.id.tv_record_time).getText().toString()), 3000));
        // 605 s is 10 min 5 s.
        assertEquals("10:05", TimeUtils.timeFormat(605));

        mLive.findViewById(R.id.iv_record_video).performClick();
        assertEquals(mLive.getString(R.string.start_record), text(R.id.tv_record_video).getText().toString());
        assertSaved();
    }

    @Test
    public void stalledStreamStopsRecording() {
        mLive.findViewById(R.id.iv_record_video).performClick();
        // One simulated millisecond lets the start of recording run.
        advance(1);
        waitFor(() -> false, 300); // frames arrive while recording
        mDevice.close();
        waitFor(() -> false, 5200); // the app times frames by the wall clock
        advance(5200); // message 124 after the last frame: none for 5 s, so it stops the encoder
        assertSaved();
    }
}
