/*
 * Makes GlideRequestManager wrappers for a context, a fragment or the whole application, and loads
 * an url or a local file into an image view. with builds a new wrapper on each call; only
 * getDefault keeps one, created lazily under the class lock and reused after that.
 */
package com.netease.newsreader.newarch.glide;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nr.base.activity.BaseApplication;

import java.io.File;

/**
 * Creates the request managers of pages and loads simple images.
 */
public class GlideHelper {

    private static GlideRequestManager defaultManager;

    public static GlideRequestManager with(Context context) {
        // Each call wraps a new GlideRequestManager, so a stat tag set on one is not seen by
        // another for the same page.
        return new GlideRequestManager(Glide.with(context));
    }

    public static GlideRequestManager with(Fragment fragment) {
        return new GlideRequestManager(Glide.with(fragment));
    }

    /**
     * The manager of the application, for loads that belong to no page (downloads, sharing,
     * notifications). It is never paused.
     */
    public static synchronized GlideRequestManager getDefault() {
        if (defaultManager == null) {
            // Built on the application instance, so its requests follow the app's lifetime rather
            // than a page's.
            defaultManager = with(BaseApplication.getInstance());
        }
        return defaultManager;
    }

    public static GlideRequestManager from(Fragment fragment) {
        return with(fragment);
    }

    public static GlideRequestManager getRequestManager(Fragment fragment) {
        return with(fragment);
    }

    public static GlideRequestManager getRequestManager() {
        return getDefault();
    }

    public static void loadImage(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        // Bypasses any page manager: the view's context picks the lifecycle, and no cache options
        // are set.
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void loadImage(GlideRequestManager requestManager, ImageView imageView, File file) {
        // Both caches stay on; load with true flags serves files that change under the same path.
        load(requestManager, imageView, file, false, false);
    }

    public static void loadFile(GlideRequestManager requestManager, ImageView imageView, File file) {
        loadImage(requestManager, imageView, file);
    }

    /**
     * Shows a local file. A file that may change under the same path (a picked or edited photo)
     * skips the memory and the disk cache, so the view shows what the file holds now.
     */
    public static void load(GlideRequestManager requestManager, ImageView imageView, File file,
                            boolean skipMemoryCache, boolean skipDiskCache) {
        // A null view or file does nothing, and no placeholder or error is shown.
        if (imageView == null || file == null) {
            return;
        }
        // With no manager the view's context is used, as in loadImage.
        DrawableTypeRequest<File> request = (requestManager != null ? requestManager.getGlideManager()
                : Glide.with(imageView.getContext())).load(file);
        request.skipMemoryCache(skipMemoryCache);
        if (skipDiskCache) {
            request.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        request.into(imageView);
    }
}
