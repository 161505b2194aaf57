package com.vellenia.wifivideo.ui.activities;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.view.View;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.vellenia.wifivideo.R;
import com.vellenia.wifivideo.TestSupport;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class ZzDebugTest {
    @Test public void t() {
        TestSupport.consent();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        DrawerLayout d = a.findViewById(R.id.drawer_layout);
        View c = d.getChildAt(1);
        System.out.println("DBG size " + d.getWidth() + "x" + d.getHeight() + " child " + c.getWidth() + " left " + c.getLeft());
        a.findViewById(R.id.iv_menu).performClick();
        System.out.println("DBG after click open=" + d.isDrawerOpen(GravityCompat.START) + " vis=" + d.isDrawerVisible(GravityCompat.START));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("DBG after idle open=" + d.isDrawerOpen(GravityCompat.START) + " vis=" + d.isDrawerVisible(GravityCompat.START) + " left " + c.getLeft());
    }
}
