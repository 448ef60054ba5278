/*
 * Maps a source root id to a long time value in "column_data_sp". getColumn falls back to the
 * caller's default for unknown ids, and getAll returns every entry in the group as
 * PreferenceStore.getAll gives them.
 */
package com.netease.nr.base.config;

import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;

import java.util.Map;

public class ConfigColumn implements IPatchBean {

    private static PreferenceStore prefs = new PreferenceStore(BaseApplication.getInstance(),
            1,
            "column_data_sp");

    public static long getColumn(String sourceRootId, long defaultValue) {
        return prefs.get(sourceRootId, defaultValue);
    }

    public static void setColumn(String sourceRootId, long time) {
        prefs.put(sourceRootId, time);
    }

    public static void removeColumn(String sourceRootId) {
        prefs.remove(sourceRootId);
    }

    public static Map<String, ?> getAll() {
        return prefs.getAll();
    }
}
