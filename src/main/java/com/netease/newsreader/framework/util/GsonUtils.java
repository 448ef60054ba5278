/*
 * Forwards each call unchanged. The fromJson overloads go to JsonUtils, which gives null for empty
 * or unparseable text. fromListCollections goes to CollectionUtils.toArray, so a null list gives
 * an empty array of the class.
 */
package com.netease.newsreader.framework.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The Gson helpers under their other name; the work is done by JsonUtils and CollectionUtils.
 */
public class GsonUtils {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtils.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return JsonUtils.fromJson(json, typeToken);
    }

    public static <T> T[] fromListCollections(List<T> list, Class<T> clazz) {
        return CollectionUtils.toArray(list, clazz);
    }
}
