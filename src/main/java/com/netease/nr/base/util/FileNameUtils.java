/*
 * Turns paths and URLs into file-name strings. toSafeUrl encodes a whole non-empty path through
 * TextCodec. getFileNameFromUrl keeps only the URL's last segment, with separator-like characters
 * replaced. buildApkName joins a name and a version into an .apk name.
 */
package com.netease.nr.base.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.newsreader.framework.util.codec.TextCodec;

/**
 * This util is used for dealing with file names.
 */

public class FileNameUtils {

    /**
     * 文件路径转换成安全的文件File名称
     *
     * @param path File文件名称
     * @return 安全的File文件名称
     */
    public static String toSafeUrl(@NonNull String path) {
        if (!TextUtils.isEmpty(path)) {
            // 生成系统安全的文件名（不要包含有一些特殊字符）
            return TextCodec.encode(path);
        } else {
            // 空文件名
            return path;
        }
    }

    public static String getFileNameFromUrl(@NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // Keeps the text after the last '/' (the whole string if there is none, since lastIndexOf
        // gives -1). Then ':', '/', '?' and '&' become '_', so "a/b.png?x=1&y=2" gives
        // "b.png_x=1_y=2".
        String name = url.substring(url.lastIndexOf("/") + 1);
        name = name.replaceAll("[:/\\?&]", "_");

        // Names over 255 characters are cut to their first 254.
        if (name.length() > 255) {
            name = name.substring(0, 254);
        }
        return name;
    }

    @Nullable
    public static String buildApkName(@NonNull String name, String version) {
        // For example "news" and "1.2" give "news_1.2.apk", and a null version gives
        // "news_null.apk"; an empty name returns null.
        return TextUtils.isEmpty(name) ? null : new StringBuilder(name).append("_").append(version)
                .append(".apk").toString();
    }

}
