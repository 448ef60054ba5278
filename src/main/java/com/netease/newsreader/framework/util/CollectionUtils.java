/*
 * Helpers for collections and arrays that accept null: the emptiness checks treat null as empty,
 * and the converters always return a new, non-null array or list.
 */
package com.netease.newsreader.framework.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * A null list gives an empty array of the type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(List<T> list, Class<T> clazz) {
        int size = list == null ? 0 : list.size();
        T[] array = (T[]) Array.newInstance(clazz, size);
        // The array has exactly the list's size, so List.toArray fills it and returns it:
        // ["a","b"] with String.class gives a String[2].
        return size == 0 ? array : list.toArray(array);
    }

    /**
     * A new, changeable list with the array's items; a null array gives an empty list.
     */
    public static <T> List<T> asList(T[] array) {
        // The items are copied, so unlike Arrays.asList the result can grow and does not write
        // through to the array.
        List<T> list = new ArrayList<T>();
        if (array != null) {
            Collections.addAll(list, array);
        }
        return list;
    }

    /**
     * Same as asList.
     */
    public static <T> List<T> toList(T[] array) {
        return asList(array);
    }

    /**
     * The items of the list that are of the type, in order; a null list gives an empty list.
     */
    public static <T> List<T> castList(List<?> list, Class<T> clazz) {
        List<T> result = new ArrayList<T>();
        if (list != null) {
            for (Object item : list) {
                // isInstance is false for null, so null items and items of other types are
                // skipped: [1, "a", null, "b"] with String.class gives ["a", "b"].
                if (clazz.isInstance(item)) {
                    result.add(clazz.cast(item));
                }
            }
        }
        return result;
    }
}
