/*
 * Turns objects into JSON through one shared Gson, and parses text into a JsonObject.
 */
package com.netease.mint.platform.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Json 工具
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static JsonObject parseJsonObject(String json) {
        // Text that is not valid JSON makes the parser throw; valid JSON whose top level is not an
        // object makes getAsJsonObject throw.
        return new JsonParser().parse(json).getAsJsonObject();
    }
}
