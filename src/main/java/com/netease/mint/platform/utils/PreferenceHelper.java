/*
 * Wraps the module's private preference file, obtained from the context AppConfig currently holds.
 * Reads and writes of strings and booleans go through one cached instance.
 */
package com.netease.mint.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mint.platform.callback.AppConfig;

/**
 * 本模块的 SharedPreferences
 */
public class PreferenceHelper {
    private static final String NAME = "mint_preferences";
    private static PreferenceHelper instance;

    /**
     * Kept only to compare with AppConfig's context in getInstance.
     */
    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The preferences of the application the module runs in. */
    public static synchronized PreferenceHelper getInstance() {
        // Compared by identity, so a new context from AppConfig makes a fresh instance, and reads
        // follow the current context.
        if (instance == null || instance.context != AppConfig.getAppContext()) {
            instance = new PreferenceHelper(AppConfig.getAppContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply saves to disk in the background; a read through the same preferences sees the new
        // value at once.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
