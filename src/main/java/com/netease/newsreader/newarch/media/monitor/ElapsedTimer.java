/*
 * Stopwatch on SystemClock.uptimeMillis, which excludes deep sleep. Before start is called,
 * getElapsed measures from boot.
 */
package com.netease.newsreader.newarch.media.monitor;

import android.os.SystemClock;

public class ElapsedTimer {

    private long startTime;

    public void start() {
        startTime = SystemClock.uptimeMillis();
    }

    public long getElapsed() {
        return SystemClock.uptimeMillis() - startTime;
    }
}
