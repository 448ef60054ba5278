package com.netease.cloud.nos.android.util;

import android.util.Log;

/**
 * Builds log tags by prefixing NOS_ to a class's simple name, and writes debug logs, printing a
 * null message as null.
 */
public class LogUtil2 {

    public static String getTag(Class<?> type) {
        return "NOS_" + type.getSimpleName();
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
