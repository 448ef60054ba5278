/*
 * Keeps alarm definitions as JSON strings in the repeat_alarm store, keyed by a caller-chosen
 * alarm key.
 */
package com.netease.nr.base.config;

import com.netease.newsreader.framework.config.ConfigStore;
import com.netease.nr.base.activity.BaseApplication;

import java.util.Map;

/**
 * 闹钟配置
 */
public class RepeatAlarmConfig {
    static ConfigStore prefs = null;

    static {
        prefs = new ConfigStore(BaseApplication.getInstance(), 1, "repeat_alarm");
    }


    public static String getAlarm(String key) {
        String json = "";
        try {
            // A missing key or an exception while reading yields the empty string.
            json = prefs.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static void setAlarm(String key, String json) {
        prefs.putString(key, json);
    }

    public static void removeAlarm(String key) {
        prefs.remove(key);
    }


    public static Map<String, ?> getAllAlarms() {
        // Each entry maps an alarm key to its JSON string.
        return prefs.getAll();
    }
}
