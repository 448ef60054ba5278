package com.netease.newsreader.framework.cache;

import android.content.Context;

/**
 * Saves, loads and removes values of the app's object cache (see ObjectCache).
 */
public class DataCache {

    public static void save(Context context, String key, Object value) {
        ObjectCache.save(context, key, value);
    }

    public static <T> T load(Context context, String key) {
        return ObjectCache.readObject(context, key);
    }

    public static void remove(Context context, String key) {
        ObjectCache.remove(context, key);
    }
}
