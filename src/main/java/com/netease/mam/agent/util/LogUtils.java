/*
 * Writes info lines under one tag, printing a null message as the text null.
 */
package com.netease.mam.agent.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "MamAgent";

    public static void logConsole(String msg) {
        Log.i(TAG, msg == null ? "null" : msg);
    }
}
