package com.netease.newsreader.framework.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.log.Logger;

import java.lang.reflect.Type;

/**
 * JSON to bean and back, through one shared Gson. A null or empty text, or text that does not
 * fit the type, gives null.
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";

    /**
     * Gson instances are thread-safe, so this one default-configured instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        // The cast picks the Type overload, so both public forms share one empty check and one
        // catch.
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        // A null token gives null without parsing; the explicit <T> binds the Type overload's
        // result to the token's type.
        return typeToken == null ? null : JsonUtils.<T>fromJson(json, typeToken.getType());
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            // Malformed text and text that does not fit the type throw from Gson and end in the
            // catch below, which logs and returns null.
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            Logger.error(TAG, "fromJson failed: " + e);
            return null;
        }
    }

    /**
     * parseObject, parseTypedObject and fromJsonType are the same calls under other names.
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseTypedObject(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static <T> T fromJsonType(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    /**
     * A null object gives null; an object Gson can't write gives an empty string.
     */
    public static String toJson(Object obj) {
        if (obj == null) {
            // This gives null, not the text "null" that Gson writes for a null.
            return null;
        }
        try {
            return GSON.toJson(obj);
        } catch (Exception e) {
            Logger.error(TAG, "toJson failed: " + e);
            return "";
        }
    }

    /**
     * Writes the object as the given type, so the elements of a generic list keep their declared
     * type.
     */
    public static String toJson(Object obj, TypeToken<?> typeToken) {
        if (obj == null || typeToken == null) {
            // A null object or token falls back to the one-argument form, which writes by the
            // object's runtime class.
            return toJson(obj);
        }
        try {
            return GSON.toJson(obj, typeToken.getType());
        } catch (Exception e) {
            Logger.error(TAG, "toJson failed: " + e);
            return "";
        }
    }

    public static String toJsonWithType(Object obj, TypeToken<?> typeToken) {
        return toJson(obj, typeToken);
    }
}
