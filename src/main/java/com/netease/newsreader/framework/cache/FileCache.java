package com.netease.newsreader.framework.cache;

import android.content.Context;

/**
 * Saves values into the app's object cache (see ObjectCache).
 */
public class FileCache {

    public static void save(Context context, String key, Object value) {
        ObjectCache.save(context, key, value);
    }
}
