/*
 * Static helpers for the live feature: string flag checks, trimming and bracketing text, parsing
 * and formatting dates with SimpleDateFormat, relative and day-based time labels taken from app
 * string resources, and choosing a video's play URL. The date helpers build on each other:
 * formatDateString feeds the millis from parseDate into formatDate, and isStarted and isEnded
 * compare the current time against parseDate results in "yyyy-MM-dd HH:mm:ss" form. There is no
 * shared state, and each call creates its own SimpleDateFormat.
 */
package com.netease.newsreader.newarch.live;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.netease.newsreader.newarch.live.studio.data.bean.LivePageData;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.misc.ReadHistory;
import com.netease.nr.biz.pc.sync.Encrypt;
import com.nt.topline.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 自用的工具类
 */
public class LiveTextUtils {

    /**
     * 判断是否启用开关
     *
     * @param flag
     * @return
     */
    public static boolean isOn(String flag) {
        // Calling equals on the literal makes this null-safe, so a null flag gives false. The
        // match is case-sensitive, so "ON" is false.
        return "on".equals(flag);
    }

    /**
     * 判断是否标记1
     *
     * @param flag
     * @return
     */
    public static boolean isOneFlag(String flag) {
        return "1".equals(flag);
    }

    /**
     * 移除最后一个@及之后的内容
     *
     * @param str
     * @return
     */
    public static String removeAtSuffix(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // A string whose only '@' is at index 0 comes back unchanged rather than empty. For
        // example, "@abc" stays "@abc", while "a@b@c" becomes "a@b".
        if (!str.contains("@") || (str.lastIndexOf("@") == 0)) {
            return str;
        }
        return str.substring(0, str.lastIndexOf("@"));
    }

    /**
     * 加密参数并转换为字符串
     *
     * @param params
     * @return
     */
    public static String getEncryptedOrEmpty(String params) {
        // A null or empty encryption result is turned into "", so callers never receive null.
        return LiveValueUtils.getStringOrEmpty(Encrypt.getEncryptedParams(params, 1));
    }

    /**
     * 记录房间id和房间名
     *
     * @param pageData
     */
    public static void saveRoomName(LivePageData pageData) {
        if (!LiveValueUtils.isNotNull(pageData))
            return;
        String id = String.valueOf(pageData.getRoomId());
        String title = pageData.getRoomName();
        // The history entry is written only when both the id text and the room name are non-empty.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title))
            return;
        ReadHistory.recordLive(id, title);
    }

    /**
     * 格式化为离现在的时间
     *
     * @param time
     * @return
     */
    public static String formatTimeAgo(long time) {
        // Splits the elapsed milliseconds into whole days, the leftover hours within the day, and
        // the leftover minutes within the hour. For example, 5 minutes ago gives minutes=5 and the
        // "minutes ago" text, 15 minutes ago gives HH:mm, and 1h03m ago has hours=1, which also
        // gives HH:mm.
        long diff = System.currentTimeMillis() - time;
        long seconds = diff / 1000;
        long days = seconds / (60 * 60 * 24);
        long hours = seconds % (60 * 60 * 24) / (60 * 60);
        long minutes = seconds % (60 * 60) / (60);
        // Exactly 10 minutes still takes the "minutes ago" branch. A future time gives a negative
        // diff, and because integer division truncates toward zero, no part is positive and it
        // falls through to "just now".
        if (days > 0 || hours > 0 || minutes > 10) {
            return formatDate(time, "HH:mm");
        } else if (minutes > 0) {
            return BaseApplication.getInstance().getString(R.string.live_minutes_ago, minutes);
        } else {
            return BaseApplication.getInstance().getString(R.string.live_just_now);
        }
    }

    /**
     * 将begin转换为long
     *
     * @param begin
     * @param pattern
     * @return
     */
    public static long parseDate(String begin, String pattern) {
        // The result stays -1 when either argument is empty or parsing throws, so callers get -1
        // instead of an exception.
        long date = -1;
        if (LiveValueUtils.bothHaveText(begin, pattern)) {
            try {
                // The locale is fixed to Locale.CHINA, so the result does not depend on the device
                // locale.
                date = new SimpleDateFormat(pattern, Locale.CHINA).parse(begin).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * 将date转换为指定格式字符串
     *
     * @param date
     * @param pattern
     * @return
     */
    public static String formatDate(long date, String pattern) {
        String result = null;
        try {
            // An invalid or null pattern throws inside the try block, and the method then returns
            // null.
            result = new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 格式化日期字符串
     *
     * @param date
     * @param oldPattern
     * @param newPattern
     * @return
     */
    public static String formatDateString(String date, String oldPattern, String newPattern) {
        String result = null;
        try {
            // parseDate signals failure with -1 rather than an exception, so that value is passed
            // on to formatDate and formatted as an instant.
            result = formatDate(parseDate(date, oldPattern), newPattern);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 格式化聊天时间
     *
     * @param context
     * @param timeStr
     * @param defaultPattern
     */
    public static String formatChatTime(Context context, String timeStr, String defaultPattern) {
        String result = "";
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                // Unlike parseDate, this uses the default locale, and the input must be in
                // "yyyy-MM-dd HH:mm:ss" form. A parse failure is caught below and leaves the
                // result as "".
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStr);
                long time = date.getTime();
                SimpleDateFormat s = new SimpleDateFormat("HH:mm");
                if (DateUtils.isToday(time)) {
                    result = context.getString(R.string.live_time_today);
                    result += s.format(date);
                } else if (DateUtils.isToday(time - ((long) 86400000))) {
                    result = context.getString(R.string.live_time_tomorrow);
                    result += s.format(date);
                } else if (DateUtils.isToday(time + ((long) 86400000))) {
                    result = context.getString(R.string.live_time_yesterday);
                    result += s.format(date);
                } else {
                    // Any other day uses the caller's pattern, or "yyyy-MM-dd HH:mm" when that
                    // pattern is empty.
                    defaultPattern = TextUtils.isEmpty(defaultPattern) ? "yyyy-MM-dd HH:mm" : defaultPattern;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(defaultPattern);
                    result = simpleDateFormat.format(date);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取指定视频的播放链接
     *
     * @param video
     * @return
     */
    @NonNull
    public static String getPlayUrl(LivePageData.Video video) {
        if (!LiveValueUtils.isNotNull(video))
            return "";
        // The panoramic URL takes precedence whenever its trigger is "on", even if that URL is
        // empty, in which case the result is "".
        if (LiveTextUtils.isOn(video.getPanoTrigger())) {
            return LiveValueUtils.getStringOrEmpty(video.getPanoUrl());
        } else if (Build.VERSION.SDK_INT < 16) {
            return video.getAlternateUrl();
        } else {
            // Otherwise the main URL is preferred, then the alternate URL, then "".
            return LiveValueUtils.hasText(video.getUrl()) ? video.getUrl() :
                    LiveValueUtils.hasText(video.getAlternateUrl()) ? video.getAlternateUrl() : "";
        }
    }

    /**
     * 判断视频类型是否为2
     *
     * @param video
     * @return
     */
    public static boolean isVideoTypeTwo(LivePageData.Video video) {
        return LiveValueUtils.isNotNull(video) && video.getVideoType() == 2;
    }

    public static boolean isNba(String flag) {
        return "nba".equals(flag);
    }

    /**
     * 当前时间是否已过结束时间
     *
     * @param pageData
     * @return
     */
    public static boolean isEnded(@NonNull LivePageData pageData) {
        // A missing or unparseable end date makes endStamp -1, so this then reports true at any
        // current time.
        long endStamp = parseDate(pageData.getEndDate(), "yyyy-MM-dd HH:mm:ss");
        return System.currentTimeMillis() > endStamp;
    }

    /**
     * 直播当前状态已经进行了
     *
     * @param pageData
     * @return
     */
    public static boolean isStarted(@NonNull LivePageData pageData) {
        long startStamp = parseDate(pageData.getStartDate(), "yyyy-MM-dd HH:mm:ss");
        // As with isEnded, a missing or unparseable start date gives -1, which counts as already
        // started.
        return System.currentTimeMillis() > startStamp;
    }

    /**
     * 字符串超过8位,取前8个+“...”
     *
     * @param str
     * @return
     */
    public static String truncateTo8(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // For example, "abcdefghij" becomes "abcdefgh...", which is 11 characters.
        if (str.length() > 8) {
            str = str.substring(0, 8) + "...";
        }
        return str;
    }

    /**
     * 外围包裹[ ]
     *
     * @param str
     * @return
     */
    public static String wrapWithBrackets(String str) {
        // The result ends with a trailing space, so "x" becomes "[x] ". Empty input yields "" with
        // no brackets.
        return TextUtils.isEmpty(str) ? "" : new StringBuilder().append("[").append(str).append("] ").toString();
    }
}
