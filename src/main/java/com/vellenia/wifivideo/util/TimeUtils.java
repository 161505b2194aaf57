package com.vellenia.wifivideo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * 秒数格式化为 mm:ss，例如 75 → "01:15"
     */
    public static String timeFormat(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * File-name time stamp with milliseconds, e.g. "20240131_142530_123", so two quick saves get
     * different names.
     */
    public static String getCurrentTimeString() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
