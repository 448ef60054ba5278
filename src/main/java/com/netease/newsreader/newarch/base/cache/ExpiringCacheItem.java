/*
 * Keyed cache item that asks for a refresh only once its timer says the data is no longer valid.
 */
package com.netease.newsreader.newarch.base.cache;

public class ExpiringCacheItem extends KeyedCacheItem{
    public ExpiringCacheItem(String key) {
        super(key);
    }

    public ExpiringCacheItem(String key, int ttl) {
        super(key, ttl);
    }

    @Override
    public boolean needsRefresh() {
        return !isValid();
    }
}
