/*
 * Mutable settings read by GalaxyVolleyRequest. A fresh instance has isGet and shouldCache false
 * and a timeout of 0, which GalaxyVolleyRequest replaces with 15000 ms. Params and body stay null
 * until set, and a null body lets the request fall back to its superclass body.
 */
package com.netease.galaxy.request;

import java.util.Map;

public class RequestConfig {

    private String url;
    private Map<String,String> params;
    private byte[] body;
    private int timeoutMs;
    private boolean isGet = false;
    private boolean shouldCache = false;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean isGet() {
        return isGet;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
}
