/*
 * Holds one url and options set by chained setters, then runs one of four loads (background file
 * download, blocking file download, blocking bitmap, image view) through the Glide RequestManager
 * of the given page or the app default. skipCache is the option most paths share: before a file
 * download it deletes the cached source file through GlideCacheUtils, and for bitmaps and views it
 * also turns off the memory cache and disk caching. Many methods only alias another and return the
 * same task or the same result.
 */
package com.netease.newsreader.newarch.glide;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.netease.newsreader.framework.log.Logger;

import java.io.File;

/**
 * Loads the image of one url through Glide: downloads it into the disk cache as a file (in the
 * background, or waiting for it off the main thread), decodes it to a bitmap, or shows it in an
 * image view with a placeholder.
 */
public class GlideDownloadTask {

    private static final String TAG = "GlideDownloadTask";

    /**
     * Null means the app default from GlideHelper, looked up on each load by glide().
     */
    private final GlideRequestManager requestManager;
    private final String url;

    private Priority priority = Priority.NORMAL;
    private boolean skipCache;
    private boolean skipMemoryCache;
    /**
     * SIZE_ORIGINAL on both sides means into(ImageView) sets no override; downloads and bitmaps
     * pass the size to Glide as it is.
     */
    private int width = Target.SIZE_ORIGINAL;
    private int height = Target.SIZE_ORIGINAL;
    /**
     * 0 means no placeholder; into(ImageView) sets one only when it is not 0.
     */
    private int placeholderResId;

    /**
     * A null request manager loads for the application.
     */
    public GlideDownloadTask(GlideRequestManager requestManager, String url) {
        this.requestManager = requestManager;
        this.url = url;
    }

    public GlideDownloadTask priority(Priority priority) {
        // Null falls back to NORMAL. The priority is passed on by get and into(ImageView).
        this.priority = priority == null ? Priority.NORMAL : priority;
        return this;
    }

    /**
     * Skipping the cache loads the url again from the network instead of from the caches.
     */
    public GlideDownloadTask setSkipCache(boolean skipCache) {
        this.skipCache = skipCache;
        return this;
    }

    public GlideDownloadTask setForce(boolean force) {
        return setSkipCache(force);
    }

    public GlideDownloadTask force() {
        return setSkipCache(true);
    }

    /**
     * Inverted: turning the cache off is the same as skipping it.
     */
    public GlideDownloadTask setCacheEnabled(boolean cacheEnabled) {
        return setSkipCache(!cacheEnabled);
    }

    /**
     * Skipping the memory cache keeps the decoded image out of it; the disk cache is still used.
     */
    public GlideDownloadTask skipMemoryCache(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
        return this;
    }

    /**
     * The size the image is decoded or shown at; Integer.MAX_VALUE or less than 1 leaves that side
     * as large as the image is.
     */
    public GlideDownloadTask override(int width, int height) {
        // Example: override(0, 400) gives width SIZE_ORIGINAL and height 400. The fields stay set,
        // so later loads on the same task use them too.
        this.width = toTargetSize(width);
        this.height = toTargetSize(height);
        return this;
    }

    public GlideDownloadTask placeholder(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    /**
     * The task keeps the url as a file; it is there for the chained calls that say so.
     */
    public GlideDownloadTask downloadOnly() {
        return this;
    }

    public GlideDownloadTask load() {
        return this;
    }

    public GlideDownloadTask asBitmap() {
        return this;
    }

    /**
     * Starts the download in the background and returns at once; the file lands in the disk cache.
     */
    public GlideDownloadTask preload() {
        if (!TextUtils.isEmpty(url)) {
            prepareDownload();
            // The returned future is not kept, so the caller cannot wait on it; download() returns
            // the path instead.
            glide().load(url).downloadOnly(width, height);
        }
        return this;
    }

    public void start() {
        preload();
    }

    /**
     * Downloads the url and waits for it; must not run on the main thread. Returns the path of
     * the downloaded file, or null when the download failed.
     */
    public String download() {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        prepareDownload();
        try {
            // get() blocks until Glide finishes; an interrupt or a failed load both end in the
            // catch.
            File file = glide().load(url).downloadOnly(width, height).get();
            return file != null && file.exists() ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            logFailure(e);
            return null;
        }
    }

    public String execute() {
        return download();
    }

    public String getFilePath() {
        return download();
    }

    public String downloadFile(int width, int height) {
        // Changes this task's size for good, not only for this call; downloadResized does the
        // same.
        return override(width, height).download();
    }

    public String downloadResized(int width, int height) {
        return override(width, height).download();
    }

    /**
     * Downloads the url in the background; the target hears of the file or of the failure on the
     * main thread.
     */
    public <Y extends Target<File>> Y into(Y target) {
        if (TextUtils.isEmpty(url)) {
            // An empty url fails at once, on the calling thread, with no exception and no
            // drawable, and nothing is queued.
            target.onLoadFailed(null, null);
            return target;
        }
        prepareDownload();
        return glide().load(url).downloadOnly(target);
    }

    public <Y extends Target<File>> Y download(Y target) {
        return into(target);
    }

    /**
     * Decodes the image to a bitmap of at most the size and waits for it; must not run on the main
     * thread. Null when it failed.
     */
    public Bitmap get(int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Writes the size into the task's fields, so it outlasts this call.
        override(width, height);
        try {
            // With skipCache the bitmap is decoded fresh and kept in no cache; otherwise RESULT
            // keeps the decoded, resized bitmap on disk.
            return glide().load(url).asBitmap().priority(priority).skipMemoryCache(skipMemoryCache || skipCache)
                    .diskCacheStrategy(skipCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.RESULT)
                    .into(this.width, this.height).get();
        } catch (Exception e) {
            logFailure(e);
            return null;
        }
    }

    /**
     * Shows the image in the view, with the placeholder until it is there.
     */
    public void into(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        DrawableTypeRequest<String> request = glide().load(url);
        // Glide 3 builders change themselves and return this, so the calls take effect without
        // chaining.
        request.priority(priority).skipMemoryCache(skipMemoryCache || skipCache);
        // Unlike get, an unset skipCache leaves Glide's own disk strategy as it is.
        if (skipCache) {
            request.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (placeholderResId != 0) {
            request.placeholder(placeholderResId);
        }
        // The size is overridden only when a side was set, so by default Glide sizes the image to
        // the view.
        if (width != Target.SIZE_ORIGINAL || height != Target.SIZE_ORIGINAL) {
            request.override(width, height);
        }
        request.into(imageView);
    }

    public void loadInto(ImageView imageView) {
        into(imageView);
    }

    public void display(ImageView imageView) {
        into(imageView);
    }

    private RequestManager glide() {
        // Looked up on each call, so a task with no manager creates the default one the first time
        // it loads.
        GlideRequestManager manager = requestManager != null ? requestManager : GlideHelper.getDefault();
        return manager.getGlideManager();
    }

    /**
     * Glide downloads a url at most once into its disk cache; to load it again the cached file goes
     * first.
     */
    private void prepareDownload() {
        if (skipCache) {
            GlideCacheUtils.removeCacheFile(url);
        }
    }

    private void logFailure(Exception e) {
        // The page's stat tag names the log entry when one is set; otherwise TAG does.
        String statTag = requestManager != null ? requestManager.getStatTag() : null;
        Logger.error(TextUtils.isEmpty(statTag) ? TAG : statTag, "load failed: " + url + " " + e);
    }

    private static int toTargetSize(int size) {
        // Example: 0, -5 and Integer.MAX_VALUE all become SIZE_ORIGINAL; 300 stays 300.
        return size <= 0 || size == Integer.MAX_VALUE ? Target.SIZE_ORIGINAL : size;
    }
}
