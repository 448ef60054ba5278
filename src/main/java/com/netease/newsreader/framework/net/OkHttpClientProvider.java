package com.netease.newsreader.framework.net;

import java.util.concurrent.TimeUnit;

import com.netease.newsreader.framework.net.interceptor.GzipRequestInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.n;

/**
 * Eagerly created singleton. Every caller shares one client with 15000 ms values and the gzip
 * interceptor, and OkHttpStack only derives per-request copies from it.
 */
public class OkHttpClientProvider {
    private static OkHttpClientProvider instance = new OkHttpClientProvider();
    private OkHttpClient client;
    private OkHttpClientProvider(){
        n pool = new n();
        pool.a(10);
        client = new OkHttpClient.Builder()
                .a(pool)
                .b(15000L, TimeUnit.MILLISECONDS)
                .c(15000L, TimeUnit.MILLISECONDS)
                .a(15000L, TimeUnit.MILLISECONDS)
                .b(new GzipRequestInterceptor())
                .a();
    }

    public static OkHttpClientProvider getInstance(){
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
