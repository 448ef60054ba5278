/*
 * Formats counts in units of ten thousand and durations as clock time for display.
 */
package com.netease.mint.platform.utils;

import java.util.Locale;

/**
 * 数字与时长的显示格式
 */
public class TimeUtils {

    /** Counts of ten thousand and more are shown in 万 with one decimal, e.g. 12345 is "1.2万". */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.CHINA, "%.1f万", count / 10000f);
    }

    /** Like formatCount, for income figures. */
    public static String formatNumber(long number) {
        return formatCount(number);
    }

    /** Seconds as hh:mm:ss, e.g. 3725 is "01:02:05". */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Hours are not wrapped, so 360000 seconds gives "100:00:00".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
