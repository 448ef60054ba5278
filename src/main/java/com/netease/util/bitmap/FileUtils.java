/*
 * Finds the app's storage folders and works on files given as path strings. getAppDir picks the
 * external files folder or falls back to internal storage, and the temp and log folders under it
 * are created on request through ensureDir. Copy, delete and size walk folders recursively, each
 * step using the result of its children. copyFile and zipFiles create missing parent folders
 * before they write. Every stream opened here is closed in a finally block through close, and most
 * failures come back as false, 0 or an empty list rather than as exceptions.
 */
package com.netease.util.bitmap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.netease.nr.base.activity.BaseApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's storage folders, and copying, zipping, measuring and deleting files.
 */
public class FileUtils {

    /**
     * The app's own storage: its external files folder, or its internal one when there is no external storage.
     */
    public static File getAppDir() {
        Context context = BaseApplication.getInstance();
        // getExternalFilesDir returns null when shared storage is not mounted or not available,
        // which is why there is a fallback.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir;
    }

    public static File getTempDir() {
        return ensureDir(new File(getAppDir(), "nt_topline_tmp"));
    }

    public static File getLogDir() {
        return ensureDir(new File(getAppDir(), "nt_topline_log"));
    }

    /**
     * Creates the folder and any missing parents when it is absent, and returns the same File
     * either way so callers can chain it.
     */
    private static File ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean exists(String path) {
        // Null or empty paths return false before any File is built.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static Uri getFileUri(File file) {
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * Paths of the files directly in the folder; empty when it has none.
     */
    public static ArrayList<String> listFilePaths(String dir) {
        ArrayList<String> paths = new ArrayList<String>();
        // listFiles returns null when the path is not a folder or cannot be read, and that leaves
        // the list empty, as an empty path does. Sub-folders are skipped, so only the first level
        // is listed.
        File[] files = TextUtils.isEmpty(dir) ? null : new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    paths.add(f.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // The isFile check keeps this from removing folders, and a missing path returns false.
        return file.isFile() && file.delete();
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDirectory(String dir) {
        return !TextUtils.isEmpty(dir) && deleteRecursively(new File(dir));
    }

    /**
     * Children go first because File.delete only removes empty folders. A child that fails is not
     * reported, but it leaves the folder non-empty, so the final delete returns false. For a plain
     * file listFiles is null and only the file itself is deleted.
     */
    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * Copies a file, or a folder with its content; false when nothing could be copied.
     */
    public static boolean copyFile(String src, String dst) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }
        return copy(new File(src), new File(dst));
    }

    private static boolean copy(File src, File dst) {
        // For a folder, the destination folder is created and every child is copied under the same
        // name. ok stays true only if the listing worked and every child copied. For example,
        // three children with one failure return false, yet the other two are still copied.
        if (src.isDirectory()) {
            dst.mkdirs();
            File[] children = src.listFiles();
            boolean ok = children != null;
            if (children != null) {
                for (File child : children) {
                    ok &= copy(child, new File(dst, child.getName()));
                }
            }
            return ok;
        }
        // A source that is neither a folder nor a file, such as a missing path, copies nothing.
        if (!src.isFile()) {
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // FileOutputStream truncates an existing destination, so a shorter source leaves none
            // of the old bytes behind.
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, and only the n bytes actually read are
            // written, so a short final block is written as it is.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Tells the media scanner about a new file so that galleries and other apps see it.
     */
    public static void refreshFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The broadcast goes through the application context, so it needs no activity.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        BaseApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Bytes taken by the folder and everything in it; 0 for null or a missing folder.
     */
    public static long getFolderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        // A plain file returns its length, and this is also the leaf step of the recursion below.
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Each child goes through the same method, so sub-folders add their whole content,
                // and an unreadable folder adds 0.
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Zips the given files (missing ones are skipped) into the zip file, each under its own name.
     */
    public static void zipFiles(List<String> paths, File zipFile) {
        if (paths == null || zipFile == null) {
            return;
        }
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            byte[] buffer = new byte[8192];
            for (String path : paths) {
                // Null, empty, missing or folder paths are skipped without stopping the archive.
                File f = TextUtils.isEmpty(path) ? null : new File(path);
                if (f == null || !f.isFile()) {
                    continue;
                }
                // Entries are named by file name alone, so two paths ending in the same name give
                // a duplicate entry. putNextEntry then throws, which ends the loop with the
                // entries written so far.
                zos.putNextEntry(new ZipEntry(f.getName()));
                InputStream in = new BufferedInputStream(new FileInputStream(f));
                try {
                    int n;
                    // One buffer serves every entry. Each entry's input stream is closed in its
                    // own finally, even when writing fails.
                    while ((n = in.read(buffer)) != -1) {
                        zos.write(buffer, 0, n);
                    }
                } finally {
                    close(in);
                }
                zos.closeEntry();
            }
        } catch (Exception e) {
            // Any failure skips the remaining files, and the stream is still closed in finally,
            // which finishes the zip with what was written.
            e.printStackTrace();
        } finally {
            close(zos);
        }
    }

    /**
     * The stream may still be null when its constructor threw. Close errors are ignored so they do
     * not replace the method's result.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
