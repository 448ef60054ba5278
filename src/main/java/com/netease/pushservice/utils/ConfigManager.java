/*
 * Reads and writes the push service's settings in its private preferences file and falls back to
 * the app manifest's meta-data on reads. Both constructors share one preferences handle opened on
 * the application context. The host-and-port constructor writes its two keys synchronously before
 * it returns. getProperty checks the preferences first, so a stored value hides a meta-data entry
 * with the same key.
 */
package com.netease.pushservice.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Settings of the push service in the "NetEasePushService" preferences, which the service reads
 * when it starts; a key not stored there is looked up in the application's meta-data.
 */
public class ConfigManager {
    /**
     * getProperty returns this text in place of null when a key is found in neither place.
     */
    private static final String NOT_EXIST = "value not exist.";

    private final Context context;
    private final SharedPreferences prefs;

    public ConfigManager(Context context) {
        // The application context lives as long as the process, so holding it does not keep a
        // passed-in activity alive.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE);
    }

    /**
     * Stores the push server's host and port for the service.
     */
    public ConfigManager(String host, int port, Context context) {
        this(context);
        prefs.edit()
                .putString("NETEASE_POMELO_HOST", host)
                .putInt("NETEASE_POMELO_PORT", port)
                .commit();
    }

    /**
     * Returns "value not exist." when neither the preferences nor the meta-data hold the key.
     */
    public String getProperty(String key) {
        // getAll returns values of any stored type, so a stored int such as the port comes back as
        // its decimal text; for example, 8080 becomes "8080".
        Object stored = prefs.getAll().get(key);
        if (stored != null) {
            return String.valueOf(stored);
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("ConfigManager", "read meta-data failed", e);
        }
        return NOT_EXIST;
    }

    public void setProperty(String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns.
        prefs.edit().putString(key, value).commit();
    }
}
