/*
 * Keeps the last eight log names, each with its tag appended if one is given. After every record
 * it passes them to SdkManager.setCustomKeys as one string, newest first, together with the
 * SystemUtils.getChannel value cached in deviceId. The list is shared static state, and both
 * methods lock on it.
 */
package com.netease.nr.base.activity;

import android.text.TextUtils;

import com.netease.thirdsdk.SdkManager;
import com.netease.util.system.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentLogRecorder {

    private static List<String> recentLogs = new ArrayList<>();
    private static String deviceId;

    public static void record(String logName, String logTag) {
        if (TextUtils.isEmpty(logName)) {
            return;
        }

        if (!TextUtils.isEmpty(logTag)) {
            logName = logName + "," + "(" + logTag + ")";
        }

        synchronized (recentLogs) {
            if (null == recentLogs) {
                recentLogs = new ArrayList<>();
            }

            // Drops the oldest entry so the list never holds more than eight; for example, "load"
            // with tag "feed" is stored as load,(feed).
            if (recentLogs.size() >= 8) {
                recentLogs.remove(0);
            }
            recentLogs.add(logName);
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SystemUtils.getChannel();
        }

        SdkManager.setCustomKeys(buildLogSummary(), deviceId);
    }

    private static String buildLogSummary() {

        synchronized (recentLogs) {

            final int size = Math.min(8, null == recentLogs ? 0 : recentLogs.size());

            StringBuilder sb = new StringBuilder();
            for (int i = size - 1; i >= 0; i--) {
                // Wraps each entry in braces, newest first, so entries a then b become {b}{a}.
                sb.append("{").append(recentLogs.get(i)).append("}");
            }
            return sb.toString();
        }
    }
}
