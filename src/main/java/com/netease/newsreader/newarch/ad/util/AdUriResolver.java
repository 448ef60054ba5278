/*
 * Pulls the target link out of an ad Uri by taking its first path segment.
 */
package com.netease.newsreader.newarch.ad.util;

import android.net.Uri;

import java.util.List;

/**
 * 广告跳转链接解析
 * An ad link carries the link it leads to as its first path segment, encoded:
 * scheme://ad/&lt;encoded target link&gt;.
 */
public class AdUriResolver {

    /**
     * Gives the decoded target link, or "" when the ad link carries none.
     */
    public static String resolve(Uri uri) {
        if (uri == null) {
            return "";
        }
        List<String> segments = uri.getPathSegments();
        // Uri.getPathSegments gives decoded segments, so an encoded target comes back in plain
        // form; a Uri with no path yields an empty string.
        return segments != null && !segments.isEmpty() ? segments.get(0) : "";
    }
}
