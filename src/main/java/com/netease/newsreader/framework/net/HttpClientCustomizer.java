package com.netease.newsreader.framework.net;

import okhttp3.OkHttpClient;

/**
 * Per-package hook. OkHttpStack calls it on a fresh builder for each request, before the request
 * timeout is applied.
 */
public interface HttpClientCustomizer {

    /**
     * configure the client builder before the request is sent.
     */
    public void configure(OkHttpClient.Builder builder);

}
