/*
 * Static helpers; getExtraContent relies on getExtraType, so the two always agree on which
 * prefixes count.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.text.TextUtils;

/**
 * Splits the stored extra content of a news item, "type:json" such as "huati_info:[...]", into its
 * JSON part and its numeric type: 1 for wenba_info, 2 for huati_info, 3 for comment_info.
 */
public class ExtraContentParser {

    /**
     * The order fixes the type numbers (index plus one), so reordering this array changes every
     * type read from stored values.
     */
    private static final String[] TYPES = {"wenba_info", "huati_info", "comment_info"};

    /**
     * The JSON after the type prefix, or null when the value carries no known prefix.
     */
    public static String getExtraContent(String extraContent) {
        int type = getExtraType(extraContent);
        if (type == 0) {
            return null;
        }
        // For "huati_info:[1]" the type is 2 and the prefix is 10 characters plus the colon, so
        // substring(11) gives "[1]".
        return extraContent.substring(TYPES[type - 1].length() + 1);
    }

    /**
     * 1, 2 or 3 for the known prefixes, 0 otherwise.
     */
    public static int getExtraType(String extraContent) {
        if (TextUtils.isEmpty(extraContent)) {
            return 0;
        }
        for (int i = 0; i < TYPES.length; i++) {
            if (extraContent.startsWith(TYPES[i] + ":")) {
                return i + 1;
            }
        }
        return 0;
    }
}
