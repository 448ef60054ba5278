/*
 * Singleton strategy that treats data as permanently valid: it never asks for a refresh, both
 * resets do nothing, and its key is a constant.
 */
package com.netease.newsreader.newarch.base.cache;

public class SharedCacheStrategy implements CacheStrategy {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static SharedCacheStrategy instance = new SharedCacheStrategy();

    private SharedCacheStrategy() {
    }

    public static SharedCacheStrategy getInstance() {
        return instance;
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getKey() {
        return "";
    }

    @Override
    public void evict() {
    }

    @Override
    public boolean needsRefresh() {
        return false;
    }
}
