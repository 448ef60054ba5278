/*
 * Writes wake-up messages to the Android log under the single tag "Wakeup", at debug, warning or
 * error level.
 */
package com.netease.wakeup.utils;

import android.util.Log;

/**
 * Log output of the wake-up records.
 */
public class WakeupLog {
    private static final String TAG = "Wakeup";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
