/*
 * Holds the list key and turns it into an expiring cache strategy for that key.
 */
package com.netease.newsreader.newarch.news.list.base;

import com.netease.newsreader.newarch.base.cache.CacheStrategy;
import com.netease.newsreader.newarch.base.cache.ExpiringCacheItem;

/**
 * Where a list keeps its data between visits: the list's key names its cache entry, which expires
 * on the entry's own schedule.
 */
public class NewsListDataSource {

    private final String key;

    /**
     * @param owner the list page the data belongs to
     */
    public NewsListDataSource(Object owner, String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public CacheStrategy createCacheStrategy() {
        // Each call builds a new ExpiringCacheItem for the same key.
        return new ExpiringCacheItem(key);
    }
}
