package com.netease.newsreader.framework.cache;

import android.content.Context;

/**
 * Loads values of the app's object cache (see ObjectCache).
 */
public class PersistentCache {

    public static <T> T load(Context context, String key, Class<T> clazz) {
        return ObjectCache.load(context, key, clazz);
    }
}
