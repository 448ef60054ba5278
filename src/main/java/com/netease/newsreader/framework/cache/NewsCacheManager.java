package com.netease.newsreader.framework.cache;

import android.content.Context;

/**
 * The cached news data the user can clear in the settings.
 */
public class NewsCacheManager {

    /**
     * Empties the app's object cache.
     */
    public static void clear(Context context) {
        ObjectCache.clear(context);
    }
}
