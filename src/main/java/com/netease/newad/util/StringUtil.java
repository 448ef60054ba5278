/*
 * A null-safe emptiness check; text of only spaces counts as not empty.
 */
package com.netease.newad.util;

/**
 * 字符串工具类
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
