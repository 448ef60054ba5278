/*
 * Reads device facts from Build and install facts from the app: the channel from SwitchConfig, a
 * remembered earlier channel from SharedPreferences, and the version of the local SQLite database.
 * All methods are static, and those that need a Context take it from
 * BaseApplication.getInstance().
 */
package com.netease.newsreader.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.config.SwitchConfig;

import java.io.File;

/**
 * Facts about the device and this install that requests and reports carry.
 */
public class AppInfoUtils {

    private static final String DB_NAME = "netease_news.db";
    private static final String PREF_NAME = "app_info";
    /**
     * Key for the channel seen at the last getPreChannel call.
     */
    private static final String KEY_LAST_CHANNEL = "last_channel";
    /**
     * Key for the channel held before the last change.
     */
    private static final String KEY_PRE_CHANNEL = "pre_channel";

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Same value as getDeviceModel.
     */
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Same value as getSystemVersion.
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsName() {
        return "Android";
    }

    /**
     * The API level, for example 24 on Android 7.0.
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getBuildInfo() {
        return Build.DISPLAY;
    }

    public static String getChannel() {
        return SwitchConfig.getChannelId(BaseApplication.getInstance());
    }

    /**
     * The channel this install had before its current one, or "" when it never changed.
     */
    public static String getPreChannel() {
        Context context = BaseApplication.getInstance();
        String current = getChannel();
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Trace: the first call with channel a stores last=a and returns the stored earlier
        // channel, or "" if there is none. A later call with channel b stores last=b and pre=a,
        // then returns a. Further calls with b keep returning a.
        String last = prefs.getString(KEY_LAST_CHANNEL, null);
        // An empty current channel changes nothing and returns what is stored.
        if (!TextUtils.isEmpty(current) && !current.equals(last)) {
            SharedPreferences.Editor editor = prefs.edit().putString(KEY_LAST_CHANNEL, current);
            if (last != null) {
                editor.putString(KEY_PRE_CHANNEL, last);
            }
            editor.apply();
            // When there was no last channel, nothing new is put under pre_channel, so the one
            // already stored is returned.
            return last != null ? last : prefs.getString(KEY_PRE_CHANNEL, "");
        }
        return prefs.getString(KEY_PRE_CHANNEL, "");
    }

    /**
     * Version of the app's database on this device, or 0 before it was created.
     */
    public static int getDatabaseVersion() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return 0;
        }
        File file = context.getDatabasePath(DB_NAME);
        // On a first run there is no file, and 0 is returned without opening anything.
        if (!file.exists()) {
            return 0;
        }
        SQLiteDatabase db = null;
        try {
            // The database is opened read-only, so the check never creates or upgrades the file;
            // getVersion reads SQLite's user_version. Any failure gives 0, and finally closes an
            // opened handle, also after the return inside try.
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            return db.getVersion();
        } catch (Exception e) {
            return 0;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
