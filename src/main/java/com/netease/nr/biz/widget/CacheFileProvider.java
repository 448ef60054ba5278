/*
 * Serves read-only file descriptors to other apps through content URIs of the form
 * cache_files/<encoded path>, limited to files under the app's internal or external cache
 * directory. openAssetFile matches the URI and hands it to openCacheFile, which decodes and
 * canonicalizes the path. isInCacheDir then checks that the path sits beneath a cache directory,
 * and toAssetFileDescriptor wraps the opened descriptor. All other provider operations return null
 * or zero.
 */
package com.netease.nr.biz.widget;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLDecoder;

/**
 * Content Provider for cache file
 */
public class CacheFileProvider extends ContentProvider {
    private static final String TAG = "CacheFileProvider";

    private static final int CACHE_DIR = 1;
    /**
     * Built in the instance initializer, so it exists before any provider call; any single segment
     * after cache_files maps to CACHE_DIR.
     */
    private final UriMatcher uriMatcher;

    {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.nt.topline.provider.cache", "cache_files/*", CACHE_DIR);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        switch (uriMatcher.match(uri)) {
            case CACHE_DIR:
                return openCacheFile(uri, mode);
            default:
                break;
        }

        throw new FileNotFoundException("File does not exist.");
    }

    /**
     * Returns null instead of throwing when decoding, canonicalizing or opening fails, or when the
     * file is missing or outside the cache directories. The mode is only logged, because the file
     * is always opened read-only. success stays false on every null path, so the finally log
     * records the outcome.
     */
    private AssetFileDescriptor openCacheFile(Uri uri, String mode) throws FileNotFoundException {
        boolean success = false;
        try {
            // the last path segment holds the url-encoded absolute path of the file
            String path = URLDecoder.decode(uri.getLastPathSegment(), "utf-8");
            // Canonicalizing resolves ".." segments and symbolic links before the containment
            // check, so a path like cacheDir/../x is compared at its real location.
            File file = new File(path).getCanonicalFile();
            if (file != null && file.exists() && isInCacheDir(file)) {
                ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                // A size of -1 means unknown length, so the descriptor covers the file from offset
                // 0 to its end.
                AssetFileDescriptor afd =  toAssetFileDescriptor(fileDescriptor, -1);
                success = true;
                return afd;
            }
        } catch (Exception ex) {
            Log.e("CacheFileProvider","File does not exist.");
        } finally {
            Log.v(TAG, "readCacheFile uri=" + uri + " mode=" + mode + " success=" + success);
        }

        return null;
    }

    /**
     * Expects an already canonical file; the directories are canonicalized too, so both sides of
     * the prefix comparison use the same form. Appending the separator stops a sibling such as
     * .../cache2/f from matching .../cache. getExternalCacheDir returns null when external storage
     * is unavailable, hence the null check.
     */
    private boolean isInCacheDir(File file) throws IOException {
        String filePath = file.getPath();
        File[] dirs = {getContext().getCacheDir(), getContext().getExternalCacheDir()};
        for (File dir : dirs) {
            if (dir != null && filePath.startsWith(dir.getCanonicalPath() + File.separator)) {
                return true;
            }
        }
        return false;
    }

    private AssetFileDescriptor toAssetFileDescriptor(ParcelFileDescriptor fileDescriptor, long size) {
        return fileDescriptor != null ? new AssetFileDescriptor(fileDescriptor, 0, size) : null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }
}
