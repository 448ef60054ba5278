/*
 * Stores raw ad payloads as files in the ad cache directory, one file per category and location
 * pair. Every public method is static synchronized on the class, so save, load, remove and clear
 * never overlap within the process. Failures are logged and turned into false or null instead of
 * being thrown.
 */
package com.netease.newad.cache;

import com.netease.newad.prefs.AdConfig;
import com.netease.newad.util.AdLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 广告缓存: one file per category and location under AdConfig.getCachePath().
 */
public class AdCache {

    private static File getFile(String category, String location) throws UnsupportedEncodingException {
        // URL-encoding turns any category and location into a single flat file name: "feed" and
        // "top/1" become "feed_top%2F1".
        return new File(AdConfig.getCachePath(), URLEncoder.encode(category + "_" + location, "utf-8"));
    }

    public static synchronized boolean save(String category, String location, byte[] data) {
        FileOutputStream out = null;
        try {
            File file = getFile(category, location);
            File dir = file.getParentFile();
            // The cache directory may not exist yet on the first save.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // An existing file for the pair is overwritten.
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (Exception e) {
            AdLogger.logError("AdCache save exception:", e);
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Returns null when nothing is cached for the pair.
     */
    public static synchronized byte[] load(String category, String location) {
        FileInputStream in = null;
        try {
            File file = getFile(category, location);
            if (!file.isFile()) {
                return null;
            }
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks until the end of the stream; an empty file yields an empty
            // array, not null.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            AdLogger.logError("AdCache load exception:", e);
            return null;
        } finally {
            close(in);
        }
    }

    public static synchronized void remove(String category, String location) {
        try {
            // Whether a file existed is not reported.
            getFile(category, location).delete();
        } catch (Exception e) {
            AdLogger.logError("AdCache remove exception:", e);
        }
    }

    public static synchronized void clear() {
        File[] files = new File(AdConfig.getCachePath()).listFiles();
        // listFiles returns null when the directory does not exist.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
