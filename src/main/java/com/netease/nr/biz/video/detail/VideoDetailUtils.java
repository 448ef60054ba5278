/*
 * Null-tolerant checks: text counts as blank when it is null, empty or the literal "null", and a
 * video counts as invalid when it is null or its vid is empty.
 */
package com.netease.nr.biz.video.detail;

import android.text.TextUtils;

import com.netease.nr.biz.video.VideoEntity;

public class VideoDetailUtils {
    public static boolean isBlankOrNull(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    public static boolean isVideoInvalid(VideoEntity video) {
        return video == null || TextUtils.isEmpty(video.getVid());
    }
}
