/*
 * Caches a follow count and a feed count in "follow_info" under KEY_FOLLOW_COUNT and
 * KEY_FEED_COUNT. Each getter takes the fallback returned when its count was never saved. clearAll
 * wipes both counts and anything else in the group.
 */
package com.netease.nr.base.config;

import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;

public class ConfigCommentFollow implements IPatchBean {

    public static final String KEY_FOLLOW_COUNT = "key_pc_main_focus_count";//关注数目
    public static final String KEY_FEED_COUNT = "key_pc_main_feed_count";//动态数目

    static PreferenceStore prefs = new PreferenceStore(
            BaseApplication.getInstance(),
            1,
            "follow_info");

    public static void setFollowCount(int count) {
        prefs.put(KEY_FOLLOW_COUNT, count);
    }

    public static int getFollowCount(int value) {
        return prefs.get(KEY_FOLLOW_COUNT,
                value);
    }

    public static void setFeedCount(int count) {
        prefs.put(KEY_FEED_COUNT, count);
    }

    public static int getFeedCount(int value) {
        return prefs.get(KEY_FEED_COUNT, value);
    }

    public static void clearAll() {
        prefs.clear();
    }

}
