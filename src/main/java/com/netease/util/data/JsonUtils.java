/*
 * Converts between Map/List trees and org.json objects, runs string values through TextCodec in
 * each direction, and offers typed getters with defaults over such maps. Every conversion catches
 * exceptions per entry, prints them and skips that entry, so one bad value does not abort the
 * rest. toJson and the toMap overloads recurse into nested maps or objects and into lists, keeping
 * the encoding and decoding flags. The parse helpers all go through parseDouble and fall back to
 * the caller's default.
 */
package com.netease.util.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.netease.newsreader.framework.util.codec.TextCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON与类型转换的工具类
 */

public class JsonUtils {

    /**
     * 将Map转化为JSONObject对象
     * @param map 待转化的map
     * @return JSONObject对象
     */
    public static JSONObject toJson(Map<String, Object> map) {
        // Defaults to encoding string values through TextCodec.encode.
        return toJson(map, true);
    }

    /**
     * 将Map转化为JSONObject对象
     * @param map 待转化的map
     * @param isurlencode 是否转换字符串值
     * @return JSONObject对象
     */
    public static JSONObject toJson(Map<String, Object> map, boolean isurlencode) {
        JSONObject jobj = new JSONObject();
        if (map != null) {
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                try {
                    String key = it.next();
                    if (map.containsKey(key)) {
                        Object value = map.get(key);
                        // A null value is skipped, so its key is absent from the JSON.
                        if (value != null) {
                            if (value instanceof Map<?, ?>) {
                                // Nested maps and list elements pass the flag on.
                                jobj.put(key, toJson((Map<String, Object>) value, isurlencode));
                            } else if (value instanceof List<?>) {
                                List<Object> valuelist = ((List<Object>) value);
                                int len = valuelist.size();
                                JSONArray jarray = new JSONArray();
                                for (int i = 0; i < len; i++) {
                                    Object obj = valuelist.get(i);
                                    // List elements that are maps are converted. Strings and other
                                    // elements go in unchanged, so strings inside lists are never
                                    // encoded, even when isurlencode is true.
                                    if (obj instanceof Map<?, ?>) {
                                        jarray.put(toJson((Map<String, Object>) obj, isurlencode));
                                    } else if (obj instanceof String) {
                                        jarray.put(obj);
                                    } else {
                                        jarray.put(obj);
                                    }
                                }
                                jobj.put(key, jarray);
                            } else if (value instanceof String) {
                                if (isurlencode) {
                                    jobj.put(key, TextCodec.encode((String)value));
                                } else {
                                    jobj.put(key, value);
                                }
                            } else {
                                // Numbers, booleans and other objects are handed to JSONObject.put
                                // unchanged.
                                jobj.put(key, value);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure such as a NaN or infinite Double, which JSONObject.put rejects,
                    // loses only this key.
                    e.printStackTrace();
                }
            }
        }
        return jobj;
    }

    /**
     * 将JSONArray转化为List<Map<String,Object>>
     * @param jarray 待转化的JSONArray对象
     * @return List<Map<String,Object>>
     */
    public static List<Map<String, Object>> jsonArrayToList(JSONArray jarray) {
        List<Map<String, Object>> list = null;
        JSONObject jobj = new JSONObject();
        try {
            // The array is wrapped under a temporary key so toMap's array handling can be reused.
            // A null array leaves the key absent, and the method then returns null.
            jobj.put("json_array_to_list", jarray);
            Map<String, Object> map = toMap(jobj, false);
            // The cast is not checked, so elements that are not JSON objects remain raw values in
            // the returned list. Because toMap here uses decoding by default, strings inside
            // nested objects pass through TextCodec.convert.
            list = (List<Map<String, Object>>) map.get("json_array_to_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static Map<String, Object> toMap(JSONObject jobj) {
        // The defaults are no string conversion of simple values, and TextCodec decoding turned on
        // by the overload below.
        return toMap(jobj, false);
    }

    /**
     * jsonObject转map方法
     * @param jobj jsonObject
     * @param isStringValue Object对象中，简单类型否转换成字符串
     * @return map对象
     */
    public static Map<String, Object> toMap(JSONObject jobj, boolean isStringValue) {
        return toMap(jobj, isStringValue, true);
    }

    /**
     * jsonObject转map方法
     * @param jobj jsonObject
     * @param isStringValue Object对象中，简单类型否转换成字符串
     * @param urlDecode 是否转换字符串值
     * @return map对象
     */
    public static Map<String, Object> toMap(JSONObject jobj, boolean isStringValue, boolean urlDecode) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (jobj != null) {
            Iterator<String> it = jobj.keys();
            while (it.hasNext()) {
                try {
                    String key = it.next();
                    // isNull is also true for JSONObject.NULL, so JSON nulls are dropped rather
                    // than stored.
                    if (jobj.isNull(key)) {
                        continue;
                    }
                    Object value = jobj.get(key);
                    if (value != null) {
                        if (value instanceof JSONObject) {
                            map.put(key, toMap((JSONObject) value, isStringValue, urlDecode));
                        } else if (value instanceof JSONArray) {
                            JSONArray jarray = ((JSONArray) value);
                            int size = jarray.length();
                            List<Object> list = new ArrayList<Object>();
                            for (int i = 0; i < size; i++) {
                                Object obj = jarray.get(i);
                                // Only object elements are converted. Strings and numbers in
                                // arrays are neither decoded nor turned into strings by
                                // isStringValue.
                                if (obj instanceof JSONObject) {
                                    list.add(toMap((JSONObject) obj, isStringValue, urlDecode));
                                } else if (obj instanceof String) {
                                    list.add(obj);
                                } else {
                                    list.add(obj);
                                }
                            }
                            map.put(key, list);
                        } else if (value instanceof String) {
                            if (urlDecode) {
                                map.put(key, TextCodec.convert((String)value));
                            } else {
                                map.put(key, value);
                            }
                        } else {
                            // Numbers and booleans become their text form, so 3 becomes "3".
                            if (isStringValue) {
                                value = value.toString();
                            }
                            map.put(key, value);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * 将json格式的字符串转化为Map
     * @param json json格式的字符串
     * @return Map对象
     */
    public static Map<String, Object> toMap(String json) {
        // Any failure, including text that is not a JSON object, returns null, whereas
        // toMap(JSONObject) returns an empty map for null input.
        Map<String, Object> map = null;
        try {
            JSONObject jobj = new JSONObject(json);
            map = toMap(jobj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * get obj from map
     * @param map map
     * @param key 对应的key
     * @return Object对象
     */
    public static Object get(Map<String, Object> map, String key) {
        // TextUtils.isEmpty treats a null key as empty, so a null map or a null or empty key gives
        // null.
        if (map != null && !TextUtils.isEmpty(key)) {
            return map.get(key);
        }
        return null;
    }

    /**
     * 获取map中的int类型值
     * @param map map
     * @param key 对应的key
     * @param defaultValue 默认值
     * @return 对应的值
     */
    public static int getInt(Map<String, Object> map, String key, int defaultValue) {
        int ret = defaultValue;
        Object obj = get(map, key);
        if (obj != null) {
            if (obj instanceof Integer) {
                ret = (Integer) obj;
            } else {
                // Other types go through parseInt, which truncates through a double: "3.9" gives
                // 3, "abc" gives the default, and "1e10" saturates to Integer.MAX_VALUE.
                ret = parseInt(obj.toString(), defaultValue);
            }
        }
        return ret;
    }

    /**
     * 获取map中的boolean类型值
     * @param map map
     * @param key 对应的key
     * @param defaultValue 默认值
     * @return 对应的值
     */
    public static boolean getBoolean(Map<String, Object> map, String key, boolean defaultValue) {
        boolean ret = defaultValue;
        Object obj = get(map, key);
        if (obj != null) {
            if (obj instanceof Boolean) {
                ret = (Boolean) obj;
            } else {
                try {
                    // Boolean.valueOf is true only for "true", ignoring case. Any other text, such
                    // as "1" or "yes", gives false, not the default.
                    ret = Boolean.valueOf(obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 获取map中的String类型值
     * @param map map
     * @param key 对应的key
     * @return 对应的值
     */
    public static String getString(Map<String, Object> map, String key) {
        // A missing or null value gives an empty string rather than null.
        String ret = "";
        Object obj = get(map, key);
        if (obj != null) {
            ret = obj.toString();
        }
        return ret;
    }

    /**
     * 获取map中的map类型值
     * @param map map
     * @param key 对应的key
     * @return 对应的值
     */
    public static Map<String, Object> getMap(Map<String, Object> map, String key) {
        Map<String, Object> ret = null;
        Object obj = get(map, key);
        // Only the outer type is checked, so the entries are whatever the map holds.
        if (obj != null && obj instanceof Map) {
            ret = (Map<String, Object>) obj;
        }
        return ret;
    }

    /**
     * 获取map中的List<Map<String, Object>>类型值
     * @param map map
     * @param key 对应的key
     * @return List<Map<String, Object>>
     */
    public static List<Map<String, Object>> getList(Map<String, Object> map, String key) {
        List<Map<String, Object>> ret = null;
        Object obj = get(map, key);
        // List elements are not checked, so a list of plain values is returned under the List<Map>
        // type, and the same holds in getStringList below.
        if (obj != null && obj instanceof List) {
            ret = (List<Map<String, Object>>) obj;
        }
        return ret;
    }

    /**
     * get str list from map
     * @param map map
     * @param key 对应的key
     * @return list
     */
    public static List<String> getStringList(Map<String, Object> map, String key) {
        List<String> ret = null;
        Object obj = get(map, key);
        if (obj != null && obj instanceof List) {
            ret = (List<String>) obj;
        }
        return ret;
    }

    /**
     * 往map中put值，覆盖原有值
     * @param map map
     * @param key 对应的key
     * @param value 对应的值
     */
    public static void put(Map<String, Object> map, String key, Object value) {
        // A null map or an empty key is ignored without error, while a null value is stored.
        if (map != null && !TextUtils.isEmpty(key)) {
            map.put(key, value);
        }
    }

    /**
     * 将String转化为int
     * @param str 待转化的字符串
     * @param originValue 原始值
     * @return int类型的值
     */
    public static int parseInt(String str, int originValue) {
        // The double result is truncated toward zero, so "-2.7" gives -2 and "NaN" gives 0.
        return (int) parseDouble(str, originValue);
    }

    /**
     * 将String转化为long
     * @param str 待转化的字符串
     * @param originValue 原始值
     * @return long类型的值
     */
    public static long parseLong(String str, long originValue) {
        // The value passes through a double, so longs above 2^53 lose precision:
        // "9007199254740993" gives 9007199254740992.
        return (long) parseDouble(str, originValue);
    }

    /**
     * 将String转化为double
     * @param str 待转化的字符串
     * @param originValue 原始值
     * @return double类型的值
     */
    public static double parseDouble(String str, double originValue) {
        double outValue = originValue;
        try {
            // A null or empty string keeps the default without an exception. Text that
            // Double.parseDouble rejects is logged and also keeps the default.
            if (!TextUtils.isEmpty(str)) {
                outValue = Double.parseDouble(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outValue;
    }

    /**
     * 获取cursor中对应列的字符串值
     * @param cursor cursor
     * @param columnName 对应的列名
     * @return 对应的值
     */
    public static String getCursorString(Cursor cursor, String columnName) {
        String ret = null;
        // A null or closed cursor, an empty column name, or a missing column (index -1) gives
        // null.
        if (cursor != null && !cursor.isClosed() && !TextUtils.isEmpty(columnName)) {
            int columnIndex = cursor.getColumnIndex(columnName);
            if (columnIndex >= 0) {
                ret = cursor.getString(columnIndex);
            }
        }
        return ret;
    }
}
