/*
 * Keeps the last recent-logs text and device id it was given, replacing both on each call, and
 * writes them to the debug log. The method is synchronized, so two concurrent calls cannot
 * interleave their two writes.
 */
package com.netease.thirdsdk;

import android.util.Log;

/**
 * Hands app facts to the crash-report SDK as custom keys, so a crash report tells what the user
 * did last. No such SDK is linked into this build, so the keys are kept here and logged.
 */
public class SdkManager {
    private static String recentLogs = "";
    private static String deviceId = "";

    public static synchronized void setCustomKeys(String recentLogs, String deviceId) {
        SdkManager.recentLogs = recentLogs;
        SdkManager.deviceId = deviceId;
        Log.d("SdkManager", "custom keys: recentLogs=" + recentLogs + ", deviceId=" + deviceId);
    }
}
