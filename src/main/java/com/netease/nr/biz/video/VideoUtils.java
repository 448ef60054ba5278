/*
 * Static helpers for video cards: fixed aspect ratios, duration formatting, a two-URL emptiness
 * test and a lookup in the local favorites store.
 */
package com.netease.nr.biz.video;

import android.text.TextUtils;

import com.netease.nr.biz.pc.favorit.newarch.provider.FavoriteDao;

public class VideoUtils {

    /**
     * 4:3
     */
    public static float getStandardRatio() {
        return 4.0f / 3f;
    }

    /**
     * 16:9
     */
    public static float getWideRatio() {
        return 16.0f / 9;
    }

    /**
     * 秒数转换为时分秒格式
     *
     * @param duration 秒数
     * @return 返回严格--:--格式的时分秒，例如 10:25，11:10:00之类
     */
    public static String formatDuration(long duration) {
        String result;
        // Zero or negative seconds yield an empty string. Example: 3725 gives hour 1, minute 2,
        // sec 5, so "1:02:05"; 625 gives "10:25" because the hour part is dropped when it is zero.
        if (duration <= 0) {
            result = "";
        } else {
            long sec = duration % 60;
            long minute = (duration / 60) % 60;
            long hour = (duration / 3600);
            if (hour > 0) {
                result = String.format("%d:%02d:%02d", hour, minute, sec);
            } else {
                result = String.format("%02d:%02d", minute, sec);
            }
        }
        return result;
    }

    public static boolean hasAnyText(String audioUrl, String mp3Url) {
        return !TextUtils.isEmpty(audioUrl) || !TextUtils.isEmpty(mp3Url);
    }

    public static boolean isFavorited(String vid) {
        // An empty vid short-circuits to false without querying the favorites store.
        return !TextUtils.isEmpty(vid) && FavoriteDao.findFavorite(vid, "video") != null;
    }
}
