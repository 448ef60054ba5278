/*
 * Process-wide table of tags keyed by slot and position joined with an underscore; getTag only
 * reads, and clear empties every entry at once.
 */
package com.netease.newsreader.newarch.ad.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告位的媒体标签缓存，按 slot 与 position 保存，用过一次即整体清空
 */
public class AdTagCache {

    private static final Map<String, String> tags = new ConcurrentHashMap<>();

    /**
     * The tag kept for the slot and position, or null.
     */
    public static String getTag(String slot, String position) {
        // Slot "a" and position "1" look up key "a_1"; a null slot or position becomes the text
        // "null" inside the key, so the lookup itself never gets a null key.
        return tags.get(slot + "_" + position);
    }

    public static void clear() {
        tags.clear();
    }
}
