package com.netease.newsreader.framework.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.FileUtils;
import com.netease.newsreader.framework.util.codec.TextCodec;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Images kept as files by key (an image url or a name) in the folder "image_cache" of the app's
 * cache dir.
 */
public class ImageCache {

    private static final String DIR_NAME = "image_cache";

    /**
     * The file for the key, or null when no image is kept for it.
     */
    public static File getCachedFile(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        File file = new File(new File(context.getCacheDir(), DIR_NAME), TextCodec.md5(key));
        return file.exists() ? file : null;
    }

    /**
     * Writes the bitmap as a PNG under the key.
     */
    public static boolean saveBitmap(Context context, String key, Bitmap bitmap) {
        if (context == null || key == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File dir = new File(context.getCacheDir(), DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(new File(dir, TextCodec.md5(key))));
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.error("ImageCache", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void clearCache(Context context) {
        if (context != null) {
            FileUtils.delete(new File(context.getCacheDir(), DIR_NAME));
        }
    }
}
