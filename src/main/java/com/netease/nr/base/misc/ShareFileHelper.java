/*
 * Writes images into the directory given by FilePathProvider.getImageDir. Each file is named from
 * its key passed through FileNameUtils.toSafeUrl, plus ".jpg", so the same key always overwrites
 * the same file. Bitmaps are compressed to JPEG, while existing files are copied byte for byte.
 * Every failure, from a missing directory or key to an IOException, becomes a null return, and the
 * streams are closed in finally either way.
 */
package com.netease.nr.base.misc;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.nr.base.util.FileNameUtils;
import com.netease.nr.base.util.FilePathProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of saved images, in the picture folder of the user (album). Each method returns the path written, or null
 * when it could not be written.
 */
public class ShareFileHelper {

    public static String saveBitmapToAlbum(String key, Bitmap bitmap) {
        File file = targetFile(FilePathProvider.getImageDir(), key);
        // The target is worked out first, so a missing directory or key returns null before the
        // bitmap is checked. A recycled bitmap can no longer be compressed, so it returns null as
        // well.
        if (file == null || bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // 100 is the highest JPEG quality. If compress reports failure, null is returned
            // instead of the path.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            close(out);
        }
    }

    /**
     * This builds the same target and copy as cacheImageFile, and returns the path written or
     * null.
     */
    public static String saveImageToAlbum(String key, String sourcePath) {
        return copy(sourcePath, targetFile(FilePathProvider.getImageDir(), key));
    }

    /**
     * The downloaded file of a picture the user saves (ShareImageTask's album saves): it goes to the picture folder.
     */
    public static String cacheImageFile(String key, String sourcePath) {
        return copy(sourcePath, targetFile(FilePathProvider.getImageDir(), key));
    }

    private static File targetFile(String dir, String key) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(key)) {
            return null;
        }
        // For example, key k becomes dir/toSafeUrl(k).jpg. The extension is .jpg even when a
        // copied source is another format, since copy does not convert.
        return new File(dir, FileNameUtils.toSafeUrl(key) + ".jpg");
    }

    private static String copy(String sourcePath, File target) {
        // A source that is missing, empty or a directory returns null before any stream is opened,
        // so no target file is created.
        if (target == null || TextUtils.isEmpty(sourcePath) || !new File(sourcePath).isFile()) {
            return null;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(sourcePath);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, and the loop stops at any count that is
            // not above 0.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            // Both streams are closed even if the first close fails, since close swallows its own
            // IOException.
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
