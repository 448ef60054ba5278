package com.netease.newsreader.framework.cache;

import android.content.Context;

/**
 * Finds the file of an image kept by ImageCache.
 */
public class FileCacheFinder {

    public static java.io.File findCachedFile(Context context, String url) {
        return ImageCache.getCachedFile(context, url);
    }
}
