/*
 * Stand-in for the maker's video cache library (com.netease.videocache), which the tree lacks:
 * the folder cached video files go to.
 */
package com.netease.videocache;

import android.content.Context;

import java.io.File;

public class CacheDirectory {

    private CacheDirectory() {
    }

    public static File getCacheDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "video-cache");
        dir.mkdirs();
        return dir;
    }

    public static File getCacheDir(Context context) {
        return getCacheDirectory(context);
    }
}
