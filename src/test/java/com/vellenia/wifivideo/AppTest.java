/*
 * Robolectric tests of helpers from several classes: view bindings, MainActivity's app-market
 * lookup and intents, hex formatting, and an integer square root. Each test works on the
 * Robolectric application given by TestSupport and reads started intents through its shadows.
 */
package com.vellenia.wifivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.vellenia.wifivideo.databinding.RvItemMediaBinding;
import com.vellenia.wifivideo.databinding.RvItemPreviewBinding;
import com.vellenia.wifivideo.net.UdpImageChannel;
import com.vellenia.wifivideo.ui.activities.LiveActivity;
import com.vellenia.wifivideo.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** The public helpers: bindings, app-market intents, hex and square-root helpers. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void bindingsBindTheirLayoutsAndNameAMissingView() {
        LayoutInflater inflater = LayoutInflater.from(TestSupport.app());
        FrameLayout parent = new FrameLayout(TestSupport.app());
        // Inflating with attachToParent true must add the root view to the given parent.
        assertEquals(parent, RvItemMediaBinding.inflate(inflater, parent, true).getRoot().getParent());
        // Inflating without a parent is only checked for not throwing.
        RvItemPreviewBinding.inflate(inflater);
        FrameLayout empty = new FrameLayout(TestSupport.app());
        // Binding an empty layout must fail on the first required view, which differs per binding.
        assertMissing(() -> RvItemMediaBinding.bind(empty), "id/iv_check");
        assertMissing(() -> RvItemPreviewBinding.bind(empty), "id/iv_pv_play_ic");
    }

    /**
     * Passes only on a NullPointerException with that message; any other exception propagates, and
     * no exception at all fails the test.
     */
    private static void assertMissing(Runnable bind, String id) {
        try {
            bind.run();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Missing required view with ID: ")
                    && e.getMessage().endsWith(id));
            return;
        }
        throw new AssertionError("no error for " + id);
    }

    @Test
    public void marketHelpersPickTheFirstMarketAndBuildItsIntents() {
        // With no market app installed, there is no market to pick.
        assertNull(MainActivity.isAvilible(TestSupport.app()));
        for (String market : new String[]{"com.xiaomi.market", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = market;
            shadowOf(TestSupport.app().getPackageManager()).installPackage(info);
        }
        // With both markets installed, the test expects the vending package to be chosen.
        assertEquals("com.android.vending", MainActivity.isAvilible(TestSupport.app()));

        ShadowApplication app = shadowOf(TestSupport.app());
        // An empty app package starts no activity.
        MainActivity.launchAppDetail(TestSupport.app(), "", "com.android.vending");
        assertNull(app.getNextStartedActivity());
        MainActivity.launchAppDetail(TestSupport.app(), "com.vellenia.wifivideo", "com.android.vending");
        Intent detail = app.getNextStartedActivity();
        assertEquals("market://details?id=com.vellenia.wifivideo", detail.getDataString());
        assertEquals("com.android.vending", detail.getPackage());
        // The intent is started from the application context, which Android requires to carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The search helper takes an Activity, so its started intent is read from that activity's
        // shadow.
        MainActivity.goMarketSearch(activity, "vellenia");
        assertEquals("market://search?q=pub:vellenia", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void hexAndSquareRootHelpers() {
        // Each byte becomes two upper-case digits: 10 gives 0A, and (byte) 255 gives FF.
        assertEquals("0AFF00", UdpImageChannel.bytes2HexString(new byte[]{10, (byte) 255, 0}));
        assertEquals(50, LiveActivity.Real_Sqrt_16(2500));
        // 724² = 524176 ≤ 524288 < 725² = 525625, so the result is the floor of the root.
        assertEquals(724, LiveActivity.Real_Sqrt_16(524288));
    }
}
