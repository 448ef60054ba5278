/*
 * Finds and removes an url's downloaded source file in Glide's disk cache, and clears Glide's
 * caches wholesale. Every lookup builds the cache from the default folder and size under the app's
 * cache directory, and keys it with SourceKey, which digests only the url, so one url always maps
 * to the same entry.
 */
package com.netease.newsreader.newarch.glide;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.netease.nr.base.activity.BaseApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Looks up and clears Glide's caches. The disk cache is the one Glide builds by default (the app's
 * cache folder); an url's file is there once it was downloaded as a source file, as
 * {@link GlideDownloadTask} does.
 */
public class GlideCacheUtils {

    /**
     * True when the url's source file is in the disk cache.
     */
    public static boolean isCached(String url) {
        return getCacheFile(url) != null;
    }

    /**
     * The cached source file of the url, or null when it is not cached.
     */
    public static File getCacheFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The file is also checked on disk, so a file removed since it was recorded reads as not
        // cached.
        File file = getDiskCache().get(new SourceKey(url));
        return file != null && file.exists() ? file : null;
    }

    /**
     * Gives the same result as getCacheFile.
     */
    public static File getCachedFile(String url) {
        return getCacheFile(url);
    }

    /**
     * Drops the url's source file from the disk cache, so the next download fetches it again.
     */
    static void removeCacheFile(String url) {
        // An empty url has no entry, so nothing is deleted.
        if (!TextUtils.isEmpty(url)) {
            getDiskCache().delete(new SourceKey(url));
        }
    }

    /**
     * Must run off the main thread.
     */
    public static void clearDiskCache() {
        Glide.get(BaseApplication.getInstance()).clearDiskCache();
    }

    /**
     * Must run on the main thread.
     */
    public static void clearMemory() {
        Glide.get(BaseApplication.getInstance()).clearMemory();
    }

    private static DiskCache getDiskCache() {
        // Uses Glide's default folder name and size under getCacheDir(); a disk cache Glide was
        // configured to keep anywhere else is not seen here.
        File dir = new File(BaseApplication.getInstance().getCacheDir(),
                DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        return DiskLruCacheWrapper.get(dir, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
    }

    /**
     * The key Glide stores a source file under: the url with no signature.
     */
    private static class SourceKey implements Key {

        private final String url;

        SourceKey(String url) {
            this.url = url;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
            // Only the url's bytes, in Glide's key charset, feed the digest, so two SourceKeys of
            // one url name the same cache file.
            messageDigest.update(url.getBytes(STRING_CHARSET_NAME));
        }

        @Override
        public boolean equals(Object o) {
            // equals and hashCode depend on the url alone, in line with the digest.
            return o instanceof SourceKey && url.equals(((SourceKey) o).url);
        }

        @Override
        public int hashCode() {
            return url.hashCode();
        }
    }
}
