/*
 * Saves and loads per-category header entries as JSON in ConfigDefault, with JsonUtils in both
 * directions, so loadHeaderEntries reads back what saveHeaderEntries stored for the same category.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.text.TextUtils;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.base.config.ConfigDefault;

public class HeaderEntranceStore {

    public static <T> void saveHeaderEntries(String category, T[] list) {
        if (!TextUtils.isEmpty(category)) {
            ConfigDefault.saveHeaderEntranceData(category, JsonUtils.toJson(list));
        }
    }

    /**
     * An empty category is not read and gives null, just as saving stores nothing for it.
     */
    public static <T> T[] loadHeaderEntries(String category, Class<T[]> clazz) {
        if (TextUtils.isEmpty(category)) {
            return null;
        } else {
            String jsonStr = ConfigDefault.getHeaderEntranceData(category);
            return JsonUtils.fromJson(jsonStr, clazz);
        }
    }
}
