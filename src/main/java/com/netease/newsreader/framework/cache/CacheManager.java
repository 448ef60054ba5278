/*
 * A static front over ObjectCache. The untyped load goes through readObject, while both typed
 * methods, load and read, call ObjectCache.load with the class, so they behave the same way.
 */
package com.netease.newsreader.framework.cache;

import android.content.Context;

/**
 * Saves and loads values of the app's object cache (see ObjectCache).
 */
public class CacheManager {

    public static void save(Context context, String key, Object value) {
        ObjectCache.save(context, key, value);
    }

    public static <T> T load(Context context, String key) {
        return ObjectCache.readObject(context, key);
    }

    public static <T> T load(Context context, String key, Class<T> clazz) {
        return ObjectCache.load(context, key, clazz);
    }

    public static <T> T read(Context context, String key, Class<T> clazz) {
        return ObjectCache.load(context, key, clazz);
    }
}
