/*
 * Immutable pair read when the statistics timer starts: the interval is both the timer's first
 * delay and its period, and ProxyMonitor.runMonitor posts its report to the URL.
 */
package com.netease.cloud.nos.android.core;

/**
 * Where and how often the upload statistics are sent.
 */
public class MonitorConfig {

    private final String monitorUrl;
    private final long intervalMillis;

    public MonitorConfig(String monitorUrl, long intervalMillis) {
        this.monitorUrl = monitorUrl;
        this.intervalMillis = intervalMillis;
    }

    public String getMonitorUrl() {
        return monitorUrl;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }
}
