/*
 * Holds one OkHttp client for video traffic, derived from the app's shared client and extended
 * with common headers, header-level logging and a cache interceptor. PlayerScheduler gives it both
 * to the engine config and to the video cache proxy.
 */
package com.netease.newsreader.newarch.media;

import com.netease.newsreader.framework.net.OkHttpClientProvider;
import com.netease.newsreader.framework.net.interceptor.CommonHeaderInterceptor;
import com.netease.newsreader.framework.net.interceptor.HttpLoggingInterceptor;
import com.netease.newsreader.newarch.net.CacheInterceptor;

import okhttp3.OkHttpClient;

public class PlayerHttpClient {
    private OkHttpClient client;

    private PlayerHttpClient() {
        // newBuilder keeps the base client's settings and connection pool. Interceptors run in the
        // order they are added here.
        client = OkHttpClientProvider.getInstance().getClient().newBuilder()
                // 公共Header
                .addInterceptor(new CommonHeaderInterceptor())
                // Log拦截器
                .addInterceptor(new HttpLoggingInterceptor("PlayerHttpClient", HttpLoggingInterceptor.Level.HEADERS))
                // 缓存
                .addInterceptor(new CacheInterceptor("video_stream"))
                .build();
    }

    public static PlayerHttpClient getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private final static PlayerHttpClient instance = new PlayerHttpClient();
    }

    public OkHttpClient getClient() {
        return client;
    }
}
