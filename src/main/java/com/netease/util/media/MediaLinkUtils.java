/*
 * Classifies a link as image or video by matching the end of its path against fixed lowercase
 * extensions, after dropping any query and fragment; both public checks share one matcher.
 */
package com.netease.util.media;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Tells image and video links apart by the file type at the end of their path.
 */
public class MediaLinkUtils {

    private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};
    private static final String[] VIDEO_TYPES = {".mp4", ".m3u8", ".flv", ".mov", ".3gp", ".avi", ".mkv", ".ts"};

    public static boolean isImageLink(String link) {
        return endsWithAny(link, IMAGE_TYPES);
    }

    public static boolean isVideoLink(String link) {
        return endsWithAny(link, VIDEO_TYPES);
    }

    private static boolean endsWithAny(String link, String[] types) {
        // A null or empty link is neither image nor video.
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        String path = link;
        // Both cuts run in turn, so "a.png#x?y" becomes "a.png#x" and then "a.png".
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        // Locale.US makes "PHOTO.JPG" match ".jpg" whatever the device locale.
        path = path.toLowerCase(Locale.US);
        for (String t : types) {
            if (path.endsWith(t)) {
                return true;
            }
        }
        return false;
    }
}
