/*
 * Samples device-wide received bytes from TrafficStats on a Handler. start records a baseline and
 * schedules a repeating poll that reports the recent rate to SpeedListener. stop cancels the poll,
 * and averageSpeedSince gives the overall rate since start. Polls and listener calls run on the
 * Handler's thread.
 */
package com.netease.newsreader.newarch.media.monitor;

import android.net.TrafficStats;
import android.os.Handler;

public class TrafficSpeedMonitor {

    private Handler handler;

    private SpeedListener listener;

    private long startRxBytes;

    private long lastRxBytes;

    private long speed;

    private Runnable pollTask = new Runnable() {

        @Override
        public void run() {

            long rxBytesInFact = TrafficStats.getTotalRxBytes();
            // Bytes since the last poll divided by the 2 s interval give bytes per second: for
            // example, 600000 new bytes gives 300000.
            speed = (int) ((rxBytesInFact - lastRxBytes) / (float) 2);
            lastRxBytes = rxBytesInFact;
            // The listener is called without a null check, so the constructor must get a non-null
            // one.
            listener.onSpeedUpdated(speed);
            // Reposts itself, so polling repeats until stop removes it.
            handler.postDelayed(this, 2000);
        }
    };

    public TrafficSpeedMonitor(Handler handler, SpeedListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public void start() {
        startRxBytes = TrafficStats.getTotalRxBytes();
        lastRxBytes = startRxBytes;

        // Removing first keeps a repeated start from running two poll chains at once; the first
        // sample comes 200 ms later.
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, 200);
    }

    public void stop() {
        handler.removeCallbacks(pollTask);
        // startRxBytes is kept, so averageSpeedSince still measures from the last start.
        lastRxBytes = 0;
        speed = 0;
    }

    /**
     *
     * @param elapsedMs 时间不大于0时返回-1
     */
    public long averageSpeedSince(long elapsedMs) {
        long speed = -1;
        if (elapsedMs > 0) {
            // Bytes per millisecond since start: for example, 5000000 bytes over 2000 ms gives
            // 2500.
            speed = (TrafficStats.getTotalRxBytes() - startRxBytes) / elapsedMs;
        }
        return speed;
    }

    public long getSpeed() {
        return speed;
    }

    public interface SpeedListener {

        void onSpeedUpdated(long speed);

    }
}
