/*
 * Deletes a file, or a folder tree depth first, with java.io.File; deleteFile is the same call.
 */
package com.netease.newsreader.framework.util;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file, or the folder with everything in it. True when nothing is left.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // listFiles gives null on an I/O error; the folder's own delete is then tried as it
            // is.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The children's results are not used. A child that stays makes the folder's
                    // delete fail, so the false return still reports it.
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }
}
