/*
 * Contract for a cache entry: whether its data is still valid, whether to refresh, its key, and
 * two resets.
 */
package com.netease.newsreader.newarch.base.cache;

public interface CacheStrategy {
    void clear();
    boolean isValid();
    String getKey();
    void evict();
    boolean needsRefresh();
}
