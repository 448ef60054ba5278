/*
 * Produces an image file for sharing or saving, as a task that shows progress. The URL constructor
 * keeps a URL for later download; the view constructors render the view into a bitmap at
 * construction time, on the calling thread. In the background, a usable bitmap goes to the image
 * cache or the album. Without one, the URL is downloaded through Glide and copied to the album or
 * the share cache. The resulting path reaches ShareResultCallback once, and cancel, dismiss or
 * completion recycle the bitmap and drop the callback.
 */
package com.netease.nr.base.misc;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.netease.newsreader.framework.cache.ImageCache;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.pics.bean.PhotoState;
import com.netease.util.bitmap.BitmapUtils;
import com.netease.util.fragment.ProgressAsyncTask;
import com.netease.util.task.TaskExecutor;
import com.nt.topline.R;

import java.io.File;

public class ShareImageTask extends ProgressAsyncTask implements DialogInterface.OnDismissListener {

    public static class ShareOptions {
        /**
         * 分享时是否包含状态栏
         */
        public boolean includeStatusBar = false;

        /**
         * 分享时是否包含标题栏
         */
        public boolean includeActionBar = false;

        /**
         * Both offsets are fixed at 0, so the size and shift arithmetic below reduces to cropping
         * barHeight.
         */
        public final int offsetX = 0;
        public final int offsetY = 0;

        /**
         * RGB_565 has no alpha and uses half the memory per pixel of ARGB_8888.
         */
        public Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    }

    public static interface ShareResultCallback {
        void onResult(ShareImageTask task, String key, String tmpFile);
    }

    /**
     * Filled only by the view constructors. The URL constructor leaves it null, which sends the
     * background work to the download branch.
     */
    private Bitmap bitmap;

    private String cacheKey;
    private String imageUrl;
    private ShareResultCallback resultCallback;
    /**
     * Read in the background and again in notifySaved, so it should be set before runTask.
     */
    private boolean saveToAlbum;
    private PhotoState imageSize;

    public ShareImageTask(FragmentActivity ctx, String imageUrl, String cacheKey, ShareResultCallback listener) {
        // No bitmap is captured here; the URL is downloaded in the background.
        super(ctx);

        setLoadingMessage();
        this.resultCallback = listener;
        this.cacheKey = cacheKey;
        this.imageUrl = imageUrl;
    }

    public ShareImageTask(FragmentActivity ctx, View view, String cacheKey, ShareResultCallback listener) {
        this(ctx, view, cacheKey, listener, new ShareOptions());
    }

    public ShareImageTask(FragmentActivity ctx, View view, String cacheKey, ShareResultCallback listener, ShareOptions options) {
        super(ctx);

        setLoadingMessage();
        this.resultCallback = listener;
        this.cacheKey = cacheKey;

        // Filled by captureDrawingCache and handed to restoreDrawingCache, which runs even when
        // capture fails, so the view's drawing-cache state is put back.
        boolean[] cacheState = new boolean[2];

        try {
            if (options == null) {
                options = new ShareOptions();
            }

            // 取得状态栏和标题栏的高度
            int barHeight = 0;
            // barHeight is cropped off the top: a 1920-pixel-tall capture with a 72-pixel status
            // bar gives a 1848-pixel bitmap drawn at y = -72.
            if (options.includeStatusBar) {
                Rect frame = new Rect();
                view.getRootView().getWindowVisibleDisplayFrame(frame);
                barHeight += frame.top;
            }
            if (options.includeActionBar && ctx != null) {
                barHeight += ctx.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
            }

            // The drawing cache is used when it gives a live bitmap; otherwise the view draws
            // itself into a new canvas.
            Bitmap originalBitmap = BitmapUtils.captureDrawingCache(view, cacheState);
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                int bitmapWidth = originalBitmap.getWidth() + options.offsetX;
                int bitmapHeight = originalBitmap.getHeight() + options.offsetY;

                // If barHeight reaches the full height, createBitmap throws. That error, like
                // out-of-memory, is caught and leaves bitmap null, so the task falls to the
                // download branch, which returns null when there is no URL.
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight - barHeight, options.bitmapConfig);
                Canvas newCanvas = new Canvas(bitmap);
                newCanvas.drawBitmap(originalBitmap, -options.offsetX, -barHeight, null);

            } else {
                int bitmapWidth = view.getWidth() + options.offsetX;
                int bitmapHeight = view.getHeight() + options.offsetY;

                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight - barHeight, options.bitmapConfig);
                Canvas newCanvas = new Canvas(bitmap);
                if (barHeight != 0) {
                    newCanvas.translate(-options.offsetX, -barHeight);
                }
                view.draw(newCanvas);
            }
        } catch (OutOfMemoryError e) {

        } catch (Exception e) {

        }

        BitmapUtils.restoreDrawingCache(view, cacheState);
    }

    /**
     * Must run after super(ctx), because getContext comes from the parent.
     */
    private void setLoadingMessage() {
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, getContext().getString(R.string.share_image_loading));
        setProgressArgs(args);
    }

    public void runTask() {
        TaskExecutor.getInstance().execute(this);
    }

    protected Object doInBackgroundBridge(Void[] params) {
        return saveBitmapInBackground(params);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The task is run without params (an Object[] from runTask), which a Void[] cast refuses.
        return saveBitmapInBackground();
    }

    protected String saveBitmapInBackground(Void... params) {
        try {
            // The bitmap branch runs only for an uncancelled task that has a live bitmap and a
            // cache key.
            if (!isCancelled() && (bitmap != null && !bitmap.isRecycled() && !TextUtils.isEmpty(cacheKey))) {

                if (!isSaveToAlbum()) {
                    // The cached file's path is returned only if that file now exists.
                    ImageCache.saveBitmap(BaseApplication.getInstance(), cacheKey, bitmap);
                    File cacheFile = ImageCache.getCachedFile(BaseApplication.getInstance(), cacheKey);
                    return (cacheFile != null && cacheFile.exists()) ? cacheFile.toString() : null;
                }

                String album = ShareFileHelper.saveBitmapToAlbum(cacheKey, bitmap);
                return TextUtils.isEmpty(album) ? null : album;
            } else {
                // The download path is used whenever a URL is given.
                if (isCancelled() || TextUtils.isEmpty(imageUrl)) {
                    return null;
                }

                String downloadedPath;
                // A PhotoState passes its index and total to downloadResized; without one the full
                // image is downloaded. Glide caching is off in both cases.
                if (imageSize == null) {
                    downloadedPath = new GlideDownloadTask(GlideHelper.getRequestManager(), imageUrl).setCacheEnabled(false).download();
                } else {
                    downloadedPath = new GlideDownloadTask(GlideHelper.getRequestManager(), imageUrl).setCacheEnabled(false).setCacheEnabled(false).downloadResized(imageSize.getIndex(), imageSize.getTotal());
                }
                if (TextUtils.isEmpty(downloadedPath)) {
                    return null;
                }

                String path;
                // An album save goes to the album; otherwise the file goes to the
                // share cache.
                if (isSaveToAlbum()) {
                    path = ShareFileHelper.saveImageToAlbum(cacheKey, downloadedPath);
                } else {
                    path = ShareFileHelper.cacheImageFile(cacheKey, downloadedPath);
                }
                return TextUtils.isEmpty(path) ? null : path;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The bitmap is recycled on every exit, including success, so it cannot be used after
            // the background work.
            recycleBitmap();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        notifySaved((String) result);
    }

    /**
     * Null or empty means failure, but the callback still runs with that value. Album saves are
     * passed to the media scanner so the gallery sees the file, and scan errors are ignored. The
     * callback is dropped after one call.
     */
    protected void notifySaved(String saveFile) {
        super.onPostExecute(saveFile);
        recycleBitmap();
        if (resultCallback != null) {
            if (!TextUtils.isEmpty(saveFile) && isSaveToAlbum()) {
                // 通知图库扫描新保存的图片
                try {
                    MediaScannerConnection.scanFile(getContext(), new String[]{saveFile}, null, null);
                } catch (Exception e) {

                }
            }

            resultCallback.onResult(this, cacheKey, saveFile);
            resultCallback = null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        recycleBitmap();
        resultCallback = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing the progress dialog cancels the task with interruption and drops the
        // callback, so onResult is not called.
        cancel(true);
        recycleBitmap();
        resultCallback = null;
    }

    private void recycleBitmap() {
        // Locked because the background finally block, onCancelled and onDismiss can reach this
        // from different threads; the null check makes a second call do nothing.
        synchronized (this) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    public boolean isSaveToAlbum() {
        return saveToAlbum;
    }

    public void setSaveToAlbum(boolean saveToPhone) {
        this.saveToAlbum = saveToPhone;
    }

    public void setPhotoState(PhotoState imageSize) {
        this.imageSize = imageSize;
    }
}
