/*
 * Gates the platform log behind one process-wide level. Each call reaches android.util.Log only
 * when the set level is at or below the call's own priority. setLevel changes this for every later
 * call from any class.
 */
package com.netease.pushservice.utils;

import android.util.Log;

/**
 * Log output of the push service; messages below the set level are dropped (default Log.INFO).
 */
public class LogUtil {
    private static int level = Log.INFO;

    public static String makeLogTag(Class<?> cls) {
        // For example, a class named PushMessageReceiverService gives a tag of 38 characters,
        // which is cut to its first 23.
        String tag = "NetEasePush_" + cls.getSimpleName();
        // Android log tags are limited to 23 characters.
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void d(String tag, String msg) {
        // Log.DEBUG is 3 and Log.INFO is 4, so debug output is dropped at the default level.
        // Setting Log.VERBOSE or Log.DEBUG lets it through.
        if (level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg, t);
        }
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        // Errors pass at every level up to Log.ERROR; only a higher level, such as Log.ASSERT,
        // silences them.
        if (level <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg, t);
        }
    }
}
