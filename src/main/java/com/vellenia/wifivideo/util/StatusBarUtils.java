package com.vellenia.wifivideo.util;

import android.app.Activity;
import android.graphics.Color;

import androidx.core.view.WindowCompat;

public class StatusBarUtils {
    /**
     * fits false lays the content out behind a transparent status bar; true keeps it below the
     * system bars.
     */
    public static void fitSystemBar(Activity activity, boolean fits) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), fits);
        if (!fits) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
