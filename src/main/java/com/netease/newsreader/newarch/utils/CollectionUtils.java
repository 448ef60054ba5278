/*
 * Static helpers for null-aware emptiness and equality checks, tolerant float comparison, and
 * string-to-number parsing that falls back to a caller's default instead of throwing.
 */
package com.netease.newsreader.newarch.utils;

import android.text.TextUtils;

import java.util.Collection;

/**
 * Small checks and conversions the views and lists share.
 */
public class CollectionUtils {

    /**
     * An absolute tolerance. For values near 1e7 the float spacing is already 1.0, so large floats
     * compare equal only when they are identical.
     */
    private static final float FLOAT_EPSILON = 0.000001f;

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * Floats are equal when they differ by less than a millionth.
     */
    public static boolean isFloatEqual(float a, float b) {
        // The comparison is strict: a difference of exactly FLOAT_EPSILON counts as unequal. 0.1f
        // + 0.2f compared with 0.3f gives true.
        return Math.abs(a - b) < FLOAT_EPSILON;
    }

    /**
     * Two float arguments pick this overload. Two boxed Floats widen to Object without unboxing
     * and go to isEqual(Object, Object), which uses exact equals instead of the tolerance.
     */
    public static boolean isEqual(float a, float b) {
        return isFloatEqual(a, b);
    }

    /**
     * Null-safe equals: two nulls are equal.
     */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A text is valid when it has any character.
     */
    public static boolean isValid(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static long parseLong(String text, long defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        // The trim lets " 42 " parse as 42. A blank "  " trims to empty and returns the default,
        // and so does an out-of-range "9223372036854775808" or a decimal "4.2".
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
