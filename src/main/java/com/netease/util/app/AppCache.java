/*
 * A process-wide key-value map guarded by the class lock, so calls from any thread see each
 * other's writes. Nothing is persisted, and the values are lost when the process ends.
 */
package com.netease.util.app;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept in memory for the life of the process.
 */
public class AppCache {

    private static final Map<String, Object> values = new HashMap<String, Object>();

    public static synchronized Object get(String key) {
        return values.get(key);
    }

    public static synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public static synchronized void remove(String key) {
        values.remove(key);
    }
}
