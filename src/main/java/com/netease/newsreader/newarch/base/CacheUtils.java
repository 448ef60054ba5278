/*
 * Builds Volley cache entries from network responses with a caller-chosen lifetime, and creates
 * and recognises a VolleyError whose message marks an expired cache.
 */
package com.netease.newsreader.newarch.base;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * 缓存工具类
 */

public class CacheUtils {

    public static VolleyError createExpiredError() {
        return new VolleyError("CacheExpired");
    }

    /**
     * Matching is by message text only, so any VolleyError carrying the same message counts as
     * expired; a null error gives false.
     */
    public static boolean isCacheExpired(VolleyError error) {
        if (error == null) {
            return false;
        }
        return "CacheExpired".equals(error.getMessage());
    }

    public static Cache.Entry toCacheEntry(NetworkResponse response, long ttl) {
        if (response == null) {
            return null;
        }
        Cache.Entry entry = CacheEntryParser.parse(response);

        // Both hard and soft lifetimes get the same value, so the entry goes stale and expires
        // together.
        entry.ttl = ttl; //设置缓存超时时间
        entry.softTtl = ttl;

        return entry;
    }

    public static Cache.Entry toCacheEntry(NetworkResponse response) {
        // A ttl of Long.MAX_VALUE keeps the entry from ever expiring by time.
        return toCacheEntry(response, Long.MAX_VALUE);
    }
}
