package com.netease.nr.base.util;

import android.text.TextUtils;

/**
 * 前缀工具类
 */
public class PrefixUtils {

    /**
     * 判断子是否以Key开头
     *
     * @param child 子路径
     * @param key   Key
     * @return 是否以Key开头
     */
    public static boolean hasPrefix(String child, String key) {
        // Null or empty child gives false before startsWith runs, so a null key is only reached
        // with a non-empty child.
        return !TextUtils.isEmpty(child) && child.startsWith(key);
    }

}
