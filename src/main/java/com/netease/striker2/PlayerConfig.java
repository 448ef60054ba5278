/*
 * Holds the settings handed to an engine factory. Only the HTTP client and the buffer length are
 * read back through getters. A config that is never set gives a null client and a zero buffer.
 */
package com.netease.striker2;

import okhttp3.OkHttpClient;

/**
 * Settings an engine is built with: the HTTP client it loads media through and how many
 * milliseconds of media it buffers before playing.
 */
public class PlayerConfig {

    private boolean bss;
    private OkHttpClient httpClient;
    private int bufferMs;
    private String option;

    public void setBss(boolean bss) {
        this.bss = bss;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public void setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public int getBufferMs() {
        return bufferMs;
    }

    public void setBufferMs(int bufferMs) {
        this.bufferMs = bufferMs;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
