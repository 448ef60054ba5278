package com.netease.newsreader.framework.cache;

import android.content.Context;

/**
 * Texts kept in the app's object cache (see ObjectCache), e.g. the last answer of a list.
 */
public class CacheStore {

    public static void save(Context context, String key, String text) {
        ObjectCache.save(context, key, text);
    }

    public static void write(Context context, String key, String text) {
        ObjectCache.save(context, key, text);
    }

    public static String read(Context context, String key) {
        return ObjectCache.load(context, key, String.class);
    }
}
