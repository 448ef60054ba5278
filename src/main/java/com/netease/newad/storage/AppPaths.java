package com.netease.newad.storage;

import android.content.Context;
import android.os.Environment;

import com.netease.newad.AdManager;

import java.io.File;

/**
 * Default folders of the ad SDK, each ending with "/" and made when first asked for: under the
 * app's files folder once AdManager has a context, else under external storage.
 */
public class AppPaths {

    public static String getBasePath() {
        Context context = AdManager.getInstance().getContext();
        File root = context != null ? context.getFilesDir() : Environment.getExternalStorageDirectory();
        return folder(root.getAbsolutePath() + "/adsdk/");
    }

    public static String getCachePath() {
        return folder(getBasePath() + "cache/");
    }

    public static String getLogPath() {
        return folder(getBasePath() + "log/");
    }

    private static String folder(String path) {
        new File(path).mkdirs();
        return path;
    }
}
