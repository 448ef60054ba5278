package com.netease.newsreader.framework.cache;

import android.content.Context;

import com.netease.newsreader.framework.log.Logger;

import java.io.IOException;

/**
 * The app's object cache: values kept on disk by key in the store "object_cache". The other
 * cache helpers of this package keep their values here too, so a value saved through one is
 * found through any other.
 */
public class ObjectCache {

    static final String STORE_NAME = "object_cache";
    static final long STORE_MAX_SIZE = 512L * 1024 * 1024;

    private final DiskCache diskCache;

    private ObjectCache(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    /**
     * The cache kept in the store of that name, or null when its folder can't be made.
     */
    public static ObjectCache get(Context context, String name, long maxSize) {
        try {
            return new ObjectCache(DiskCache.open(context, name, maxSize));
        } catch (IOException e) {
            Logger.error("ObjectCache", e);
            return null;
        }
    }

    public Object getAsObject(String key) {
        return diskCache.get(key);
    }

    public void put(String key, Object value) {
        diskCache.put(key, value, 0);
    }

    public void remove(String key) {
        diskCache.remove(key);
    }

    public void clear() {
        diskCache.clear();
    }

    static ObjectCache store(Context context) {
        return get(context, STORE_NAME, STORE_MAX_SIZE);
    }

    public static void save(Context context, String key, Object value) {
        ObjectCache cache = store(context);
        if (cache != null) {
            cache.put(key, value);
        }
    }

    public static void saveObject(Context context, String key, Object value) {
        save(context, key, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T readObject(Context context, String key) {
        ObjectCache cache = store(context);
        return cache == null ? null : (T) cache.getAsObject(key);
    }

    public static <T> T readObject(Context context, String key, Class<T> clazz) {
        return load(context, key, clazz);
    }

    public static <T> T load(Context context, String key) {
        return readObject(context, key);
    }

    public static <T> T load(Context context, String key, Class<T> clazz) {
        ObjectCache cache = store(context);
        return cache == null ? null : cache.diskCache.get(key, clazz);
    }

    public static void remove(Context context, String key) {
        ObjectCache cache = store(context);
        if (cache != null) {
            cache.remove(key);
        }
    }

    public static void clear(Context context) {
        ObjectCache cache = store(context);
        if (cache != null) {
            cache.clear();
        }
    }
}
