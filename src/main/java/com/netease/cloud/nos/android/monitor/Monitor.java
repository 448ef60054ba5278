/*
 * Process-wide synchronized buffer of RequestInfo records. UploadTask adds one per try, and
 * ProxyMonitor drains the records into a report and restores them if sending fails.
 */
package com.netease.cloud.nos.android.monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests of the uploads recorded since the statistics were last sent.
 */
public class Monitor {

    /**
     * Past this many, the oldest records are dropped.
     */
    private static final int MAX_RECORDS = 500;

    /**
     * Guarded by the class lock, since every access goes through the synchronized methods.
     */
    private static final List<RequestInfo> records = new ArrayList<>();

    public static synchronized void add(RequestInfo info) {
        if (records.size() >= MAX_RECORDS) {
            // At 500 records the oldest is removed first, so the list never grows past 500.
            records.remove(0);
        }
        records.add(info);
    }

    /**
     * Takes every record out.
     */
    static synchronized List<RequestInfo> drain() {
        List<RequestInfo> out = new ArrayList<>(records);
        records.clear();
        return out;
    }

    /**
     * Puts back records that could not be sent, before the ones recorded since.
     */
    static synchronized void restore(List<RequestInfo> infos) {
        records.addAll(0, infos);
        // With 300 restored and 300 added meanwhile, the 600 records are trimmed to 500 by
        // dropping the 100 oldest restored ones.
        while (records.size() > MAX_RECORDS) {
            records.remove(0);
        }
    }

    public static synchronized int size() {
        return records.size();
    }
}
