/*
 * Small helpers for the video player: time, speed and size strings, a bounded delay, a tip check
 * based on stored config values, and an m3u8 URL test.
 */
package com.netease.newsreader.newarch.media.util;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.nr.base.config.ConfigDefault;

import java.util.Formatter;
import java.util.Locale;

public class VideoUtils {
    public static String formatTime(StringBuilder formatBuilder, Formatter formatter, long time) {
        // Adding 500 before dividing rounds to the nearest second, and minutes are not wrapped
        // into hours: 61500 ms gives 62 s, shown as 01:02, and 3723000 ms gives 62:03. The builder
        // must be the one behind formatter, because clearing it keeps earlier results out of the
        // output.
        long totalSeconds = (time + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60;
        formatBuilder.setLength(0);
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }


    public static String formatSpeed(long speed) {
        // The thresholds are strict and division truncates: 1024 gives 1024b/s, 1536 gives 1kb/s,
        // and 3145728 gives 3mb/s.
        return speed > 1024 * 1024 ? (speed / 1024 / 1024) + "mb/s" : speed > 1024 ? (speed / 1024) + "kb/s" : speed + "b/s";
    }


    public static String formatMegabytes(int downloadPercent) {
        String megabytes = "";
        if (downloadPercent > 0) {
            // For example, 12345 gives integer 12 and decimal 34, so the result is 12.34M; zero or
            // a negative value gives an empty string.
            int decimal = downloadPercent % 1000 / 10;
            int integer = downloadPercent / 1000;
            megabytes = String.format(Locale.CHINA, "%d.%02dM", integer, decimal);
        }
        return megabytes;
    }

    public static int normalizeDelay(int delay) {
        // Zero, negative, or a minute or more falls back to 1000; for example, 500 stays 500 and
        // 60000 becomes 1000.
        return delay <= 0 || delay >= 60 * 1000 ? 1000 : delay;
    }

    public static boolean shouldShowNetTip() {
        long last3gTime = ConfigDefault.getLastPlayIn3gTime(0L);
        boolean showed = ConfigDefault.getShowNetayerInVideo(true);
        // True only within 30 minutes of the stored time and when the stored flag is false. With
        // no stored values (time 0, flag true) it is false.
        return System.currentTimeMillis() - last3gTime <= 30 * 60 * 1000L && !showed;
    }

    public static boolean isM3u8Url(String url) {
        boolean m3u8 = false;
        if (!TextUtils.isEmpty(url)) {
            // Only the last path segment is tested, ignoring case, so a query string does not
            // matter and a URL ending in a.M3U8?x=1 counts.
            String lastPathSegment = Uri.parse(url).getLastPathSegment();
            if (!TextUtils.isEmpty(lastPathSegment) && lastPathSegment.toLowerCase().endsWith("m3u8")) {
                m3u8 = true;
            }
        }
        return m3u8;
    }

}
