/*
 * Cache entry tied to RefreshTimer by its string key, with a time-to-live that defaults to 10 in
 * RefreshTimer's units. isValid holds until RefreshTimer reports the refresh as due; clear marks
 * the key refreshed, and evict clears its refresh record.
 */
package com.netease.newsreader.newarch.base.cache;

import com.netease.nr.base.misc.RefreshTimer;

public class KeyedCacheItem implements CacheStrategy {
    private String key;
    private int ttl;

    public KeyedCacheItem(String key) {
        this(key, 10);
    }

    public KeyedCacheItem(String key, int ttl) {
        this.key = key;
        this.ttl = ttl;
    }

    @Override
    public void clear() {
        RefreshTimer.markRefreshed(key);
    }

    @Override
    public boolean isValid() {
        return !RefreshTimer.isRefreshDue(key, ttl);
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void evict() {
        RefreshTimer.clearRefresh(key);
    }

    @Override
    public boolean needsRefresh() {
        // Asks for a refresh whether or not the entry is valid; ExpiringCacheItem narrows this to
        // invalid entries only.
        return true;
    }
}
