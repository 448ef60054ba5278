/*
 * Provides helpers for the main top list. They store the header entrance bean as JSON in config
 * storage under a string key, parse it from a summary field, format dates for rows, compute the
 * header height, and mark day boundaries between neighboring news items. Dates come from recTime,
 * treated as seconds and multiplied by 1000, when it is non-zero; otherwise they come from the
 * ptime string, read by fixed character positions laid out as yyyy-MM-dd HH:mm. markDayBoundary
 * sets the flags that formatDisplayDate and the view holders read later.
 */
package com.netease.newsreader.newarch.news.list.maintop.util;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.news.list.maintop.bean.MainTopExtraBean;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.util.common.DateUtils2;
import com.netease.util.system.StatusBarTint;

import java.util.Date;

import org.json.JSONObject;

public class MainTopUtils {
    /**
     * get the saved header entrance data for the given key
     */
    public static MainTopExtraBean loadExtraBean(String key) {
        // A null or empty key returns null without touching config storage.
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            String json = ConfigDefault.getHeaderEntranceData(key);

            return JsonUtils.fromJson(json, MainTopExtraBean.class);
        }
    }

    /**
     * save header entrance data for the given key
     */
    public static void saveExtraBean(String key, MainTopExtraBean bean) {
        // A bean passed with an empty key is not saved, and nothing reports it.
        if (!TextUtils.isEmpty(key)) {
            ConfigDefault.saveHeaderEntranceData(key, JsonUtils.toJson(bean));
        }
    }

    /**
     * 从头部增加的入口 json 中解析 MainTopExtraBean
     */
    public static MainTopExtraBean parseExtraBean(JSONObject eitryObject) {
        MainTopExtraBean mainTopExtraBean = null;
        // The summary value is taken as a string and parsed as JSON; a null object or a missing
        // summary yields null.
        if (eitryObject != null && eitryObject.has("summary")) {
            mainTopExtraBean = JsonUtils.fromJson(eitryObject.optString("summary"), new TypeToken<MainTopExtraBean>() {
            });
        }
        return mainTopExtraBean;
    }

    /**
     * format display date as "yyyy-MM-dd" when the bean is marked diffYear, else as "MM-dd"
     */
    public static String formatDisplayDate(NewsItemBean bean) {
        String date = null;
        try {
            if (bean == null) {

            } else if (bean.getRecTime() != 0) {
                // recTime is in seconds, e.g. 86400 becomes 86400000 ms before formatting.
                date = DateUtils2.formatWithPattern(1000L * bean.getRecTime(), bean.isDiffYear() ? "yyyy-MM-dd" : "MM-dd");
            } else {
                if (bean.isDiffYear()) {
                    // Characters 0 to 10 of ptime give yyyy-MM-dd, and characters 5 to 10 give
                    // MM-dd.
                    date = bean.getPtime().substring(0, 10);
                } else {
                    date = bean.getPtime().substring(5, 10);
                }
            }
        } catch (Exception e) {
            // A failed format, or a ptime too short to slice, falls back to the raw ptime.
            date = bean.getPtime();
        }
        return date;
    }

    /**
     * format display date as "MM-dd" when in the same year as other, else as "yyyy-MM-dd"
     */
    public static String formatDate(NewsItemBean bean, Date other) {
        String date = null;
        try {
            if (bean == null) {

            } else if (bean.getRecTime() != 0) {
                // The pattern is MM-dd only when the year of recTime matches the year of other.
                date = DateUtils2.formatWithPattern(bean.getRecTime() * 1000L,
                        TextUtils.equals(DateUtils2.formatWithPattern(bean.getRecTime() * 1000L, "yyyy"), DateUtils2.formatWithPattern(other.getTime(), "yyyy")) ? "MM-dd" : "yyyy-MM-dd");
            } else {
                // The ptime path compares the first four characters of the formatted other date
                // with ptime's year to choose between the same two patterns.
                date = TextUtils.equals(DateUtils2.formatDate(other).substring(0, 4), bean.getPtime().substring(0, 4)) ? bean.getPtime().substring(5, 10) : bean.getPtime().substring(0, 10);
            }
        } catch (Exception e) {
            date = bean.getPtime();
        }
        return date;
    }

    /**
     * 返回头部的高度：两倍 MainTopConstants.itemSpacing，沉浸式状态栏时再加上 statusbar 高度
     */
    public static int getHeaderHeight() {
        // E.g. itemSpacing 20 and a status bar of 24 give 64 when immersive, and 40 otherwise.
        if (StatusBarTint.isImmersive()) {
            return MainTopConstants.itemSpacing * 2 + StatusBarTint.getStatusBarHeight();
        } else {
            return MainTopConstants.itemSpacing * 2;
        }
    }

    /**
     * when bean1 and bean2 fall on different days:
     * (1) bean1 is marked oneDayLastest, and todayLastest if its day is today
     * (2) bean2 is marked oneDayFirst
     * (3) both are marked diffYear if their years differ
     * <p>
     * the recTime of both beans is used when present, else their ptime.
     */
    public static void markDayBoundary(NewsItemBean bean1, NewsItemBean bean2) {
        if (bean1 != null && bean2 != null) {
            try {
                // recTime is used only when both beans have it; if either is zero, the ptime
                // comparison decides.
                if (bean1.getRecTime() != 0 && bean2.getRecTime() != 0) {
                    long timestamp1 = bean1.getRecTime() * 1000L;
                    long timestamp2 = bean2.getRecTime() * 1000L;

                    if (!TextUtils.equals(DateUtils2.formatWithPattern(timestamp1, "yyyy-MM-dd"),
                            DateUtils2.formatWithPattern(timestamp2, "yyyy-MM-dd"))) {
                        // Both beans' days are compared as yyyy-MM-dd strings, so bean1 counts as
                        // today's latest when its day string matches today's.
                        bean1.setTodayLastest(TextUtils.equals(DateUtils2.formatWithPattern(timestamp1, "yyyy-MM-dd"), DateUtils2.formatNow("yyyy-MM-dd")));
                        bean1.setDiffYear((!TextUtils.equals(DateUtils2.formatWithPattern(timestamp1, "yyyy"), DateUtils2.formatWithPattern(timestamp2, "yyyy"))));
                        bean1.setOneDayLastest(true);
                        bean2.setDiffYear((!TextUtils.equals(DateUtils2.formatWithPattern(timestamp1, "yyyy"), DateUtils2.formatWithPattern(timestamp2, "yyyy"))));
                        bean2.setOneDayFirst(true);
                    }
                } else {
                    // Each ptime is cut to its date at 00:00:00 before the one-day interval check,
                    // so the time of day plays no part.
                    if (DateUtils2.isIntervalAtLeastDays(DateUtils2.parseDateGmt8(bean1.getPtime().split(" ")[0] + " 00:00:00"),
                            DateUtils2.parseDateGmt8(bean2.getPtime().split(" ")[0] + " 00:00:00"), 1)) {
                        bean1.setTodayLastest(TextUtils.equals(bean1.getPtime().substring(0, 10), DateUtils2.getCurrentTime().substring(0, 10)));
                        bean1.setDiffYear(!TextUtils.equals(bean1.getPtime().substring(0, 4), bean2.getPtime().substring(0, 4)));
                        bean1.setOneDayLastest(true);
                        bean2.setDiffYear(!TextUtils.equals(bean1.getPtime().substring(0, 4), bean2.getPtime().substring(0, 4)));
                        bean2.setOneDayFirst(true);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns the HH:mm part of ptime when its date is today and 00:00 for any other day. An empty
     * ptime, or one too short to slice, comes back unchanged.
     */
    public static String formatHourMinute(String ptime) {
        if (!TextUtils.isEmpty(ptime)) {
            try {
                if (TextUtils.equals(DateUtils2.getCurrentTime().substring(0, 10), ptime.substring(0, 10))) {
                    ptime = ptime.substring(11, 16);
                } else {
                    ptime = "00:00";
                }
                return ptime;
            } catch (Exception e) {

            }
        }

        return ptime;
    }
}
