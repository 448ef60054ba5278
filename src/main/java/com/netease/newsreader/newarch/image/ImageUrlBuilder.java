/*
 * Rewrites an http or https image url so the image server returns a scaled or still copy: any
 * earlier imageView suffix is cut off and a fresh one is appended with the thumbnail size and, for
 * still images, a jpg type. All public entry points end in the private four-argument build, which
 * uses toSide to turn unusable sizes into 0.
 */
package com.netease.newsreader.newarch.image;

import android.text.TextUtils;

/**
 * Builds the url of an image scaled by the image server: the original url with the thumbnail
 * parameters (the same form as the live module's thumbnails: imageView&thumbnail=WxH&quality=85).
 */
public class ImageUrlBuilder {

    /**
     * Marker that is both searched for in the incoming url and appended as the first new query
     * parameter.
     */
    private static final String IMAGE_VIEW = "imageView";

    /**
     * The image at most width x height. A side of Integer.MAX_VALUE, Integer.MIN_VALUE or less than
     * 1 is left free (0); with both sides free, or for a url that is not http(s), the url is
     * returned as it is.
     */
    public static String buildUrl(String url, int width, int height) {
        return build(url, width, height, false);
    }

    /**
     * Like buildUrl, but asks for a still image (the first frame of an animated one).
     */
    public static String buildStaticUrl(String url, int width, int height) {
        return build(url, width, height, true);
    }

    public static String resize(String url, int width, int height) {
        return buildUrl(url, width, height);
    }

    public static String build(String url, int width, int height) {
        return buildUrl(url, width, height);
    }

    private static String build(String url, int width, int height, boolean still) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        int w = toSide(width);
        int h = toSide(height);
        if (w == 0 && h == 0 && !still) {
            return url;
        }
        int index = url.indexOf(IMAGE_VIEW);
        String base = index > 0 ? url.substring(0, index - 1) : url;
        StringBuilder sb = new StringBuilder(base);
        sb.append(base.indexOf('?') < 0 ? '?' : '&').append(IMAGE_VIEW);
        if (w != 0 || h != 0) {
            // A free side is written as 0, so buildUrl(url, 200, -1) adds thumbnail=200x0.
            sb.append("&thumbnail=").append(w).append('x').append(h).append("&quality=85");
        }
        if (still) {
            sb.append("&type=jpg");
        }
        return sb.toString();
    }

    private static int toSide(int size) {
        return size <= 0 || size == Integer.MAX_VALUE ? 0 : size;
    }
}
