/*
 * Reads and removes values in the app's default preferences, which are looked up through the
 * application instance on every call.
 */
package com.netease.util.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.netease.nr.base.activity.BaseApplication;

/**
 * The app's default preferences.
 */
public class AppPrefs {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
    }

    /**
     * 0 when the key is not set.
     */
    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void remove(String key) {
        // apply writes in the background, so remove returns before the change reaches disk, though
        // later reads in this process already miss the key.
        prefs().edit().remove(key).apply();
    }
}
