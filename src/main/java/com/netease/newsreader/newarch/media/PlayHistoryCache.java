/*
 * Stores up to 50 playback positions keyed by URL in one process-wide instance, with a key list
 * ordered by last write for eviction.
 */
package com.netease.newsreader.newarch.media;

import com.netease.newsreader.newarch.media.model.PlayProgress;

import java.util.HashMap;
import java.util.LinkedList;

public class PlayHistoryCache {
    /**
     * The JVM initialises the holder class on the first getInstance call, which creates the
     * instance lazily without explicit locking.
     */
    private static class InstanceHolder{
        private static PlayHistoryCache instance = new PlayHistoryCache();
    }

    public static PlayHistoryCache getInstance() {
        return InstanceHolder.instance;
    }

    private HashMap<String, PlayProgress> cache;
    private LinkedList<String> keys;

    private PlayHistoryCache() {
        cache = new HashMap<>();
        keys = new LinkedList<>();
    }

    public void put(String key, PlayProgress record) {
        evictIfFull();
        // Writing an existing key again moves it to the newest end. get does not reorder, so
        // eviction follows the last write, not the last read.
        if (cache.containsKey(key)) {
            keys.remove(key);
        }
        keys.add(key);
        cache.put(key, record);
    }

    public PlayProgress get(String key) {
        return cache.get(key);
    }

    public void remove(String key) {
        cache.remove(key);
        keys.remove(key);
    }

    public void clear() {
        cache.clear();
        keys.clear();
    }

    private void evictIfFull() {
        // When the cache holds 50 entries, the oldest-written key is removed before the new one is
        // added, so the size never exceeds 50.
        if (cache.size() >= 50) {
            String lastKey = keys.removeFirst();
            cache.remove(lastKey);
        }
    }
}
