/*
 * Key-value bag carried by bus events, backed by a HashMap whose keys can be any object. Two
 * reserved string keys hold a single default object and a JSON result string. The typed getters
 * cast without checking and return 0, false or null for an absent key. recycle empties the map so
 * NRDataSetPool can hand the same instance out again.
 */
package com.netease.newsreader.framework.event;

import java.util.HashMap;

/**
 * Desc  :数据包类，用于传递数据。
 */

public class NRDataSet {
    private final String TAG = "NRDataSet";
    private final String DEFAULT_OBJ_KEY = "nr_data_set_default_obj";
    private final String JSON_RESULT_KEY = "nr_data_set_json_result";

    private HashMap<Object, Object> dataList;

    public NRDataSet() {
        dataList = new HashMap<Object, Object>();
    }

    public void put(Object key, Object value) {
        dataList.put(key, value);
    }

    public boolean contains(Object key) {
        return dataList.containsKey(key);
    }

    /**
     * Only String keys can be looked up here, although put accepts any object as a key.
     */
    public Object get(String key) {
        return dataList.get(key);
    }

    public void recycle() {
        dataList.clear();
    }

    public void putObj(Object value) {
        dataList.put(DEFAULT_OBJ_KEY, value);
    }

    /**
     * Reads the value NRImpl.sendEvent stores when it is given exactly one datum.
     */
    public <T> T getObj(Class<T> type) {
        return get(type, DEFAULT_OBJ_KEY);
    }

    public String getJsonResult() {
        return get(String.class, JSON_RESULT_KEY);
    }

    public void putJsonResult(String value) {
        dataList.put(JSON_RESULT_KEY, value);
    }

    /**
     * The class argument only drives an unchecked cast. A stored value of another type fails with
     * ClassCastException where the caller assigns it, as in getInt when the value is not an
     * Integer.
     */
    public <T> T get(Class<T> type, String key) {
        return (T) dataList.get(key);
    }

    public String getString(String key) {
        String value = get(String.class, key);
        if (value == null) {
            return null;
        }
        else {
            return value;
        }
    }

    /**
     * Both an absent key and a key mapped to null return 0.
     */
    public int getInt(String key) {
        Integer value = get(Integer.class, key);
        if (value == null) {
            return 0;
        }
        else {
            return value.intValue();
        }
    }

    public int getInt(String key, int defaultValue) {
        Integer value = get(Integer.class, key);
        if (value == null) {
            return defaultValue;
        }
        else {
            return value.intValue();
        }
    }

    public float getFloat(String key) {
        Float value = get(Float.class, key);
        if (value == null) {
            return 0;
        }
        else {
            return value.floatValue();
        }
    }

    public float getFloat(String key, float defaultValue) {
        Float value = get(Float.class, key);
        if (value == null) {
            return defaultValue;
        }
        else {
            return value.floatValue();
        }
    }

    public long getLong(String key) {
        Long value = get(Long.class, key);
        if (value == null) {
            return 0;
        }
        else {
            return value.longValue();
        }
    }

    /**
     * Both an absent key and a key mapped to null return false.
     */
    public boolean getBoolean(String key) {
        Boolean value = get(Boolean.class, key);
        if (value == null) {
            return false;
        }
        else {
            return value.booleanValue();
        }
    }

    public String[] getStringArray(String key) {
        String[] value = get(String[].class, key);
        if (value == null) {
            return null;
        }
        else {
            return value;
        }
    }

    @Override
    public String toString() {
        return dataList.toString();
    }

}
