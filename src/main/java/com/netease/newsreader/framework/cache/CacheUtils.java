/*
 * A static front over ObjectCache with two names for each call: saveObject and saveCache both call
 * save, and loadObject and loadCache both call readObject, with the result type taken from the
 * call site.
 */
package com.netease.newsreader.framework.cache;

import android.content.Context;

/**
 * Saves and loads values of the app's object cache (see ObjectCache).
 */
public class CacheUtils {

    public static void saveObject(Context context, String key, Object value) {
        ObjectCache.save(context, key, value);
    }

    public static <T> T loadObject(Context context, String key) {
        return ObjectCache.readObject(context, key);
    }

    public static void saveCache(Context context, String key, Object value) {
        ObjectCache.save(context, key, value);
    }

    public static <T> T loadCache(Context context, String key) {
        return ObjectCache.readObject(context, key);
    }
}
