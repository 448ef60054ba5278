/*
 * Stand-in for the maker's video cache library (com.netease.videocache), which the tree lacks:
 * holds the HTTP client the cache would load through.
 */
package com.netease.videocache;

import okhttp3.OkHttpClient;

public class VideoCacheManager {
    private static final VideoCacheManager INSTANCE = new VideoCacheManager();

    /**
     * The client is only stored, and nothing here reads it. In the real library the cache loads
     * media through this client.
     */
    private OkHttpClient httpClient;

    public static VideoCacheManager getInstance() {
        return INSTANCE;
    }

    public void setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }
}
