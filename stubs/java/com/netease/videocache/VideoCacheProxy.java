/*
 * Stand-in for the maker's video cache library (com.netease.videocache), which the tree lacks.
 * The real library serves media through a local caching proxy; the stand-in caches nothing and
 * hands back the address it was asked to cache, so the player loads it directly.
 */
package com.netease.videocache;

import android.content.Context;

import java.io.File;

public class VideoCacheProxy {

    public interface ProxyCallback {
        void onCacheResult(String originUrl, String proxyUrl);

        void onCacheFailed(String originUrl);
    }

    private static File cacheDir;

    private VideoCacheProxy() {
    }

    public static String getProxyUrl(Context context, String url) {
        cacheDir = CacheDirectory.getCacheDirectory(context);
        return url;
    }

    public static void getProxyUrl(Context context, String url, ProxyCallback callback) {
        callback.onCacheResult(url, getProxyUrl(context, url));
    }

    /** Deletes the files in the cache folder. */
    public static void clearCache() {
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static void shutdown() {
        cacheDir = null;
    }
}
