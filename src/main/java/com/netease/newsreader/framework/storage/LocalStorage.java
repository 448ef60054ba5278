/*
 * Stores and reads strings by key through CacheStore, with the caller's Context; read gives
 * whatever CacheStore holds for the key.
 */
package com.netease.newsreader.framework.storage;

import android.content.Context;

import com.netease.newsreader.framework.cache.CacheStore;

/**
 * Texts kept on the device by key; they live in the app's object cache.
 */
public class LocalStorage {

    public static void save(Context context, String key, String text) {
        CacheStore.save(context, key, text);
    }

    public static String read(Context context, String key) {
        return CacheStore.read(context, key);
    }
}
