/*
 * Saves any object under a key by handing it to ObjectCache with the caller's Context; the class
 * keeps no state of its own.
 */
package com.netease.newsreader.framework.storage;

import android.content.Context;

import com.netease.newsreader.framework.cache.ObjectCache;

/**
 * Objects kept on the device by key; they live in the app's object cache.
 */
public class ObjectStorage {

    public static void save(Context context, String key, Object value) {
        ObjectCache.save(context, key, value);
    }
}
