/*
 * Stores per-id refresh times and counts, plus one list position, in a PreferenceStore named
 * "config_refresh"; all access goes through static methods over one shared store created when the
 * class loads. Each refresh id owns two keys: the id itself for the time and the id plus
 * NUM_SUFFIX for the count, e.g. "home" and "home_num".
 */
package com.netease.nr.base.config;

import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;

/**
 * 刷新记录: the time of the last refresh and the refresh count of each refresh id, and the
 * position of the "last read here" mark in the news list.
 */
public class ConfigRefresh implements IPatchBean {

    private static PreferenceStore prefs = new PreferenceStore(BaseApplication.getInstance(),
            1,
            "config_refresh");

    /**
     * The refresh count of an id is kept beside its time, under the id with this suffix.
     */
    private static final String NUM_SUFFIX = "_num";

    private static final String KEY_HISTORY_POS = "history_pos";

    public static long getRefreshByKey(String refreshId, long defaultValue) {
        return prefs.get(refreshId, defaultValue);
    }

    public static void setRefresh(String refreshId, long time) {
        prefs.put(refreshId, time);
    }

    public static void delRefresh(String refreshId) {
        // Removes only the time key; the count stored under refreshId + NUM_SUFFIX stays.
        prefs.remove(refreshId);
    }

    public static int getRefreshNumByKey(String refreshId, int defaultValue) {
        return prefs.get(refreshId + NUM_SUFFIX, defaultValue);
    }

    public static void setRefreshNum(String refreshId, int num) {
        prefs.put(refreshId + NUM_SUFFIX, num);
    }

    public static int getHistoryPos() {
        // -1 when no position was ever saved.
        return prefs.get(KEY_HISTORY_POS, -1);
    }

    public static void setHistoryPos(int pos) {
        prefs.put(KEY_HISTORY_POS, pos);
    }
}
