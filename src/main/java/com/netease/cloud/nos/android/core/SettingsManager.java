/*
 * Process-wide singleton whose values are all final and set at class load, so every caller of
 * getInstance reads the same fixed settings.
 */
package com.netease.cloud.nos.android.core;

/**
 * Settings of the uploader: the upload server, the size of the blocks a file is sent in, timeouts,
 * retries and the statistics monitor.
 */
public class SettingsManager {

    private static final SettingsManager INSTANCE = new SettingsManager();

    private final String uploadServer = "http://nos.upload.example";
    /**
     * Blocks are 32 KiB, so a 100,000-byte file goes as three blocks of 32,768 bytes and one of
     * 1,696.
     */
    private final int chunkSize = 32 * 1024;
    private final int connectionTimeout = 10000;
    private final int readTimeout = 30000;
    /**
     * Counts retries after the first try, so each block is posted at most three times.
     */
    private final int retryCount = 2;
    private final MonitorConfig monitorConfig = new MonitorConfig("http://nos.monitor.example/statistics", 120 * 1000);

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public String getUploadServer() {
        return uploadServer;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public MonitorConfig getMonitorConfig() {
        return monitorConfig;
    }
}
