/*
 * Static helpers to decode, delete and save bitmap files by path. A null path or bitmap gives null
 * or false instead of throwing.
 */
package com.netease.mint.platform.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的读写
 */
public class BitmapFileUtil {

    public static Bitmap loadBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A directory or a missing path gives false without deleting anything.
        return file.isFile() && file.delete();
    }

    /** Writes the bitmap as a PNG into dir/fileName; returns whether it was written. */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null || dir == null || fileName == null) {
            return false;
        }
        File folder = new File(dir);
        // mkdirs creates missing parents too; if it fails, the save stops.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName));
            // PNG is lossless, so quality 100 has no effect, and an existing file of that name is
            // overwritten.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            // The stream is closed on every path, and a close error doesn't change the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
