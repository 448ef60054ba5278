/*
 * Null-tolerant emptiness and whitespace checks on character sequences.
 */
package com.netease.mint.platform.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** True when the text holds only whitespace (an empty text counts as blank). */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        // The first non-whitespace character ends the scan; a text of spaces and tabs is blank,
        // while one with a letter among spaces is not.
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
