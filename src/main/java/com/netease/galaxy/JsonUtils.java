/*
 * Helpers for reading and writing org.json values along a path of keys, plus a shallow merge and a
 * deep equality check. putValue and the typed getters share one convention: the varargs fields
 * name successive nested objects, and the last one is the leaf key, so ("a", "b") addresses
 * json.a.b. findValue and putNested walk that path recursively, one depth per call.
 */
package com.netease.galaxy;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json操作的工具函数
 */
class JsonUtils {
    /**
     * 检查两个json对象内容是否相同。
     */
    static boolean jsonEquals(JSONObject objA, JSONObject objB) {
        // Two nulls are equal; otherwise both must have the same key count and, for each key of
        // objA, an equal value in objB. Nested JSONObjects are compared recursively. Because the
        // counts match, this also covers every key of objB.
        if (objA == null && objB == null) {
            return true;
        }

        if (objA == null || objB == null) {
            return false;
        }

        if (objA.length() != objB.length()) {
            return false;
        }

        try {
            Iterator<String> keys = objA.keys();
            while (keys.hasNext()) {
                String keyA = keys.next();
                if (objB.has(keyA)) {
                    Object valueA = objA.get(keyA);
                    Object valueB = objB.get(keyA);

                    if (valueA == null && valueB == null)
                        continue;

                    if (valueA == null || valueB == null)
                        return false;

                    if (!valueA.equals(valueB)) {
                        if (valueA instanceof JSONObject && valueB instanceof JSONObject) {
                            if (!jsonEquals((JSONObject) valueA, (JSONObject) valueB))
                                return false;
                        } else {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            // A JSONException from get is logged and treated as unequal.
            GalaxyLogger.logDebug(e.getMessage());
            return false;
        }
    }


    static long getLong(JSONObject jsonObject, String... fields) {
        // Missing or non-numeric values give 0. A numeric string such as "12" also gives 0,
        // because only Number instances are converted.
        Object value = findValue(jsonObject, 0, fields);
        long ret = 0;
        if (value != null && value instanceof Number)
            ret = ((Number) value).longValue();
        return ret;
    }

    static String getString(JSONObject jsonObject, String... fields) {
        Object value = findValue(jsonObject, 0, fields);
        // A missing leaf key (null) and a broken path ("") both come back as "".
        return value == null ? "" : value.toString();
    }

    // 若字段不存在，则返回null
    static JSONObject getJSONObject(JSONObject jsonObject, String... fields) {
        Object value = findValue(jsonObject, 0, fields);
        return value != null && value instanceof JSONObject ? (JSONObject) value : null;
    }

    // 若字段不存在，则返回null
    static JSONArray getJSONArray(JSONObject jsonObject, String... fields) {
        Object value = findValue(jsonObject, 0, fields);
        return value != null && value instanceof JSONArray ? (JSONArray) value : null;
    }

    static void putValue(JSONObject json, Object value, String... fields) {
        putNested(json, value, 0, fields);
    }

    static void merge(JSONObject dst, JSONObject src) {
        if (dst == null || src == null)
            return;
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // Keys already present in dst are overwritten with src's values; nested objects
                // are replaced whole, not merged key by key.
                dst.putOpt(key, src.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查找最后一级的值
     */
    private static Object findValue(JSONObject json, int depth, String... fields) {
        // Returns "" for bad arguments, an empty leaf name or a missing intermediate object, since
        // that object's null reaches this check. Returns null when only the leaf key is missing.
        // The typed getters treat both as absent.
        if (json == null || fields == null || (depth < 0 || depth >= fields.length))
            return "";

        if (depth == fields.length - 1) {  // 最后一级
            return TextUtils.isEmpty(fields[depth])
                    ? ""
                    : json.opt(fields[depth]);
        } else {
            // 查找下一级
            return findValue(json.optJSONObject(fields[depth]), depth + 1, fields);
        }
    }


    /**
     * 构建多级json对象，若中间级别不存在的创建空的json对象.
     */
    private static void putNested(JSONObject json, Object value, int depth, String... fields) {
        if (json == null || fields == null || (depth < 0 || depth >= fields.length)) {
            return;
        }

        if (depth == fields.length - 1) {  // 最后一级
            // 若最后一级字段为空，则忽略
            if (TextUtils.isEmpty(fields[depth])) {
            } else {  // 设置value
                try {
                    // A null value removes the key instead of storing it.
                    json.put(fields[depth], value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 查找下一级
            try {
                // optJSONObject also returns null when the key holds a non-object value, so a
                // primitive at an intermediate key is replaced by a new empty object. For example,
                // putValue(json, 5, "a", "b") on {} gives {"a":{"b":5}}.
                JSONObject object = json.optJSONObject(fields[depth]);
                if (object == null) {
                    object = new JSONObject();
                    // 若当前深度没有对应的json,则创建并作为下一级的json.
                    json.put(fields[depth], object);
                }
                putNested(object, value, depth + 1, fields);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
