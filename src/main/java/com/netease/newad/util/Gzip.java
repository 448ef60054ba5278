/*
 * Gzip-compresses a string's UTF-8 bytes in memory.
 */
package com.netease.newad.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip工具类
 *
 */
public class Gzip {
    /**
     * 将指定字符串进行Gzip压缩
     *
     * @param input 待转换字符串
     * @return 字节数组
     */
    public static byte[] compress(String input) {
        byte[] bytes = null;
        // Null or empty input returns null rather than an empty array.
        if (input == null || input.length() == 0) {
            return bytes;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(input.length());
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(input.getBytes("utf-8"));
            // close must run before toByteArray because it writes the gzip trailer. An IOException
            // leaves the result null.
            gzip.close();
            bytes = out.toByteArray();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
