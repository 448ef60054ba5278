/*
 * Wraps list size and index access so callers get 0 or null, not an exception, for a null list or
 * a position such as -1 or size().
 */
package com.netease.newsreader.newarch.live;

import java.util.List;

/**
 * Null-safe access to lists.
 */
public class ListUtils {

    /**
     * The size of the list; 0 for null.
     */
    public static int sizeOf(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * The item at position, or null when the list is null or the position is outside it.
     */
    public static <T> T getItem(List<T> list, int position) {
        return list == null || position < 0 || position >= list.size() ? null : list.get(position);
    }
}
