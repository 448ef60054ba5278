/*
 * Two static helpers for comment code: one reads the video danmaku switch from ConfigDefault,
 * passing true, and one reports whether two strings are both non-empty, where null counts as
 * empty.
 */
package com.netease.nr.biz.tie.comment.common;

import android.text.TextUtils;

import com.netease.nr.base.config.ConfigDefault;

public class CommentConfigUtils {

    public static boolean isVideoDanmakuEnabled() {
        return ConfigDefault.getVideoDanmaku(true);
    }

    /**
     * 判断两个String都非Empty。
     * @param a 字符串a
     * @param b 字符串b
     * @return true都非Empty  false有一个String是Empty
     */
    public static boolean areNonEmpty(String a, String b) {
        if (!TextUtils.isEmpty(a) && !TextUtils.isEmpty(b)) {
            return true;
        } else {
            return false;
        }
    }

}
