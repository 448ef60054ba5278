/*
 * Thin wrapper over SharedPreferences: a null or empty file name selects the app's default
 * preferences file, and any other name a private named file. getLong and getString fall back to
 * the given default when the stored value has another type. Writers commit synchronously.
 */
package com.netease.galaxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * 内容摘要：偏好XML文件操作封装
 */
class PrefsHelper {

    static long getLong(Context context, String prefName, String prefKey, long defValue) {
        long ret = defValue;
        SharedPreferences prefs = getPreferences(context, prefName);
        if (prefs != null) {
            try {
                // SharedPreferences throws ClassCastException when the key holds another type,
                // such as a string; the default is returned instead.
                ret = prefs.getLong(prefKey, defValue);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    static String getString(Context context, String prefName, String prefKey, String defValue) {
        String ret = defValue;
        SharedPreferences prefs = getPreferences(context, prefName);
        if (prefs != null) {
            try {
                ret = prefs.getString(prefKey, defValue);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    static void putLong(Context context, String prefName, String prefKey, long value) {
        SharedPreferences prefs = getPreferences(context, prefName);
        // commit() writes to disk on the calling thread and blocks until it finishes; its boolean
        // result is ignored.
        prefs.edit().putLong(prefKey, value).commit();
    }

    static String getDefaultString(Context context, String prefKey, String defValue) {
        // The default file is where DeviceInfo2 caches identifiers and the programs text.
        return getDefaultPreferences(context).getString(prefKey, defValue);
    }

    static void putDefaultString(Context context, String prefKey, String value) {
        getDefaultPreferences(context).edit().putString(prefKey, value).commit();
    }


    static SharedPreferences getDefaultPreferences(Context context) {
        return getPreferences(context, null);
    }

    /**
     * 当参数prefName为null或字符串长度为0时，使用默认偏好文件.
     */
    static SharedPreferences getPreferences(Context context, String prefName) {
        return TextUtils.isEmpty(prefName)
                ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }
}
