/*
 * Decides whether a value taken from a list or bean is worth showing, and fetches list items by
 * position through ListUtils so both classes share one bounds rule.
 */
package com.netease.newsreader.newarch.live;

import android.text.TextUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Checks for items taken from lists and beans before they are shown.
 */
public class ListItemHelper {

    /**
     * An item is valid when it is not null; a text, a collection or a map must also hold
     * something.
     */
    public static boolean isValid(Object item) {
        if (item == null) {
            return false;
        }
        if (item instanceof CharSequence) {
            return !TextUtils.isEmpty((CharSequence) item);
        }
        if (item instanceof Collection) {
            return !((Collection<?>) item).isEmpty();
        }
        if (item instanceof Map) {
            return !((Map<?, ?>) item).isEmpty();
        }
        // Any other non-null object, including a number such as 0 or an empty array, counts as
        // valid.
        return true;
    }

    /**
     * The item at position, or null when the list is null or the position is outside it.
     */
    public static <T> T getItem(List<T> list, int position) {
        // Delegates so the null and bounds checks stay in ListUtils.getItem.
        return ListUtils.getItem(list, position);
    }
}
