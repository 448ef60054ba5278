/*
 * Holds one eagerly built OkHttpClient shared by every caller. At most 10 requests run at once,
 * connect, read and write each time out after 15 seconds, and GzipRequestInterceptor is added as a
 * network interceptor.
 */
package com.netease.newsreader.framework.net;

import java.util.concurrent.TimeUnit;

import com.netease.newsreader.framework.net.interceptor.GzipRequestInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Dispatcher;

public class OkHttpClientProvider {
    private static OkHttpClientProvider instance = new OkHttpClientProvider();
    private OkHttpClient client;
    private OkHttpClientProvider(){
        Dispatcher pool = new Dispatcher();
        pool.setMaxRequests(10);
        client = new OkHttpClient.Builder()
                .dispatcher(pool)
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .writeTimeout(15000L, TimeUnit.MILLISECONDS)
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new GzipRequestInterceptor())
                .build();
    }

    /**
     * The instance is created when the class loads, so no locking is needed here.
     */
    public static OkHttpClientProvider getInstance(){
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
