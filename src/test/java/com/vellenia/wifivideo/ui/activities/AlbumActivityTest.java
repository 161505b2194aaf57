/*
 * Robolectric tests of AlbumActivity against real files: two photos and a text file in the
 * pictures folder and one video in the movies folder. They cover listing, select mode, check-all
 * and cancel, sharing through a chooser, deleting after a confirmation dialog, and opening a video
 * in PlayerActivity. Helpers click a view and then idle the main looper, so posted work has run
 * before each assertion.
 */
package com.vellenia.wifivideo.ui.activities;

import static com.vellenia.wifivideo.TestSupport.app;
import static com.vellenia.wifivideo.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.vellenia.wifivideo.R;
import com.vellenia.wifivideo.databinding.RvItemMediaBinding;
import com.vellenia.wifivideo.ui.fragments.MediaFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    /**
     * New files and a new activity are made before each test.
     */
    private File mPhotoA, mPhotoB, mVideo;
    private AlbumActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // FileProvider caches its roots statically; each test has new folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private, so reflection must open it before it can be read.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        File pictures = app().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        mPhotoA = new File(pictures, "a.jpg");
        mPhotoB = new File(pictures, "b.jpg");
        mVideo = new File(app().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "v.mp4");
        // c.txt is a non-media file; the counts below expect it not to be listed.
        for (File file : new File[]{mPhotoA, mPhotoB, mVideo, new File(pictures, "c.txt")}) {
            assertTrue(file.createNewFile());
        }
        // The activity is built after the files exist, so its first listing includes them.
        mActivity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        idle();
    }

    /**
     * Idling after the click lets the activity's posted UI updates finish.
     */
    private void click(View view) {
        view.performClick();
        idle();
    }

    private void click(int id) {
        click(mActivity.findViewById(id));
    }

    /** Shows the fragment's tab; its i-th grid item. */
    private RvItemMediaBinding item(MediaFragment fragment, int i) {
        ((ViewPager2) mActivity.findViewById(R.id.view_pager)).setCurrentItem(
                fragment == mActivity.mPhotoFragment ? 0 : 1, false);
        idle();
        return RvItemMediaBinding.bind(((RecyclerView) fragment.getView()).getChildAt(i));
    }

    private int shown(MediaFragment fragment) {
        return ((RecyclerView) fragment.getView()).getAdapter().getItemCount();
    }

    /**
     * The authority must match the app's provider so the URIs equal those the activity shares and
     * plays.
     */
    private static Uri uri(File file) {
        return FileProvider.getUriForFile(app(), "com.vellenia.wifivideo.fileprovider", file);
    }

    @Test
    public void listsSelectsChecksAllAndCancels() {
        // Two photos and one video; the text file is left out.
        assertEquals(2, shown(mActivity.mPhotoFragment));
        assertEquals(1, shown(mActivity.mVideoFragment));
        // Only video items show the play icon.
        assertEquals(View.VISIBLE, item(mActivity.mVideoFragment, 0).ivPlayIc.getVisibility());
        RvItemMediaBinding photo = item(mActivity.mPhotoFragment, 0);
        assertEquals(View.GONE, photo.ivPlayIc.getVisibility());
        assertEquals(View.GONE, photo.ivCheck.getVisibility());
        click(photo.getRoot());
        // Outside select mode, tapping a photo starts no activity.
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // Select mode shows the bottom action bar and the check marks.
        click(R.id.tv_select);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.cl_bottom_action).getVisibility());
        photo = item(mActivity.mPhotoFragment, 1);
        assertEquals(View.VISIBLE, photo.ivCheck.getVisibility());
        click(photo.getRoot());
        // Each tap toggles the item, so the count goes 1 and then back to 0.
        assertTrue(photo.ivCheck.isSelected());
        assertEquals(1, mActivity.mPhotoFragment.getCheckNum());
        click(photo.getRoot());
        assertEquals(0, mActivity.mPhotoFragment.getCheckNum());

        // Check-all covers both tabs: 2 photos and 1 video.
        click(R.id.tv_check_all);
        assertEquals(2, mActivity.mPhotoFragment.getCheckNum());
        assertEquals(1, mActivity.mVideoFragment.getCheckNum());
        assertTrue(item(mActivity.mVideoFragment, 0).ivCheck.isSelected());
        // Cancel clears every check and hides the marks again.
        click(R.id.tv_cancel);
        assertEquals(0, mActivity.mPhotoFragment.getCheckNum() + mActivity.mVideoFragment.getCheckNum());
        assertEquals(View.GONE, item(mActivity.mVideoFragment, 0).ivCheck.getVisibility());
    }

    /**
     * Taps delete, confirms the dialog, and checks that it has closed.
     */
    private void deleteConfirmed() {
        click(R.id.iv_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sharesAndDeletesTheChosen() {
        // With nothing chosen, share and delete each only toast, and no dialog appears.
        click(R.id.iv_share);
        assertEquals(mActivity.getString(R.string.please_choose_media_for_share), ShadowToast.getTextOfLatestToast());
        click(R.id.iv_delete);
        assertEquals(mActivity.getString(R.string.please_choose_media_for_delete), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        click(R.id.tv_select);
        click(R.id.tv_check_all);
        click(R.id.iv_share);
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The chooser wraps one send of every chosen file, photos first and then the video.
        assertEquals(Arrays.asList(uri(mPhotoA), uri(mPhotoB), uri(mVideo)),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Only a photo is chosen: it goes, the rest stay.
        click(R.id.tv_cancel);
        // Cancel left select mode, so it is entered again before choosing.
        click(R.id.tv_select);
        click(item(mActivity.mPhotoFragment, 0).getRoot());
        deleteConfirmed();
        assertFalse(mPhotoA.exists());
        assertTrue(mPhotoB.exists() && mVideo.exists());
        // The photo grid shrinks to the one remaining photo.
        assertEquals(1, shown(mActivity.mPhotoFragment));

        // Check-all now takes the remaining photo and the video.
        click(R.id.tv_check_all);
        deleteConfirmed();
        assertFalse(mPhotoB.exists() || mVideo.exists());
        assertEquals(0, shown(mActivity.mPhotoFragment) + shown(mActivity.mVideoFragment));
    }

    @Test
    public void videoTapPlaysItUntilClosed() {
        // A video tap outside select mode opens PlayerActivity; the test builds it from the same
        // intent.
        click(item(mActivity.mVideoFragment, 0).getRoot());
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_player));
        assertEquals(uri(mVideo).toString(), video.getVideoURIString());
        // Playback has already started once setup is done.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        click(player.findViewById(R.id.iv_close));
        // The close button finishes the player.
        assertTrue(player.isFinishing());
    }
}
