/*
 * Error logging under one tag; a null message is logged as "null".
 */
package com.netease.epay.sdk.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "epaysdk";

    public static void e(String msg) {
        Log.e(TAG, msg == null ? "null" : msg);
    }
}
