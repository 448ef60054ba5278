/*
 * Records the time of the latest init call, in milliseconds since the epoch, and logs it; each
 * call overwrites the previous time.
 */
package com.netease.thirdsdk.domain;

import android.util.Log;

/**
 * The whitelist of domains that the diagnostics SDK watches before a log is sent. No such SDK is
 * linked into this build: init only notes that the list was (re)loaded.
 */
public class DomainWhitelist {
    private static long loadedAt;

    public static synchronized void init() {
        loadedAt = System.currentTimeMillis();
        Log.d("DomainWhitelist", "domain whitelist loaded at " + loadedAt);
    }
}
