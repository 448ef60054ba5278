/*
 * Builds a Volley Cache.Entry from a NetworkResponse, even for responses whose headers give no
 * entry.
 */
package com.netease.newsreader.newarch.base;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Collections;

/**
 * Turns a network response into a Volley cache entry.
 */
public class CacheEntryParser {

    /**
     * Uses the response's cache headers when it has any; a response that forbids caching still
     * gives an entry with its body and headers, so the caller can set the ttl itself.
     */
    public static Cache.Entry parse(NetworkResponse response) {
        // HttpHeaderParser.parseCacheHeaders returns null when Cache-Control holds no-cache or
        // no-store.
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        if (entry == null) {
            // The fallback entry has only the body and headers. Its ttl and softTtl stay at 0 and
            // its etag stays null, so it counts as expired until the caller sets those fields.
            entry = new Cache.Entry();
            entry.data = response.data;
            // Null headers become an empty map, so callers reading responseHeaders do not get
            // null.
            entry.responseHeaders = response.headers != null ? response.headers : Collections.<String, String>emptyMap();
        }
        return entry;
    }
}
