/*
 * Strategy that caches nothing: it is never valid, always asks for a refresh, has a null key, and
 * its two resets do nothing.
 */
package com.netease.newsreader.newarch.base.cache;

public class NoCacheStrategy implements CacheStrategy {
    @Override
    public void clear() {
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public void evict() {
    }

    @Override
    public boolean needsRefresh() {
        return true;
    }
}
