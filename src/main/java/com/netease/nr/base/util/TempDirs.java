/*
 * Builds FilePathProvider's directory paths once, when the class loads, from three roots. Most sit
 * under "/nt/topline/" on external storage. Others sit under the app directory from
 * FileUtils.getAppDir, and the templates go under the app's internal files dir. Each path ends
 * with a separator, and none is created here; FilePathProvider's ensureDirectory creates them
 * where it is used.
 */
package com.netease.nr.base.util;

import android.os.Environment;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.bitmap.FileUtils;

import java.io.File;

/**
 * This is a internal util class for {@link FilePathProvider}.
 */

class TempDirs {

    /**
     * 临时文件目录
     */
    static final String tempFileDir = Environment.getExternalStorageDirectory()
            + "/nt/topline/temp_file/";
    /**
     * Each external-storage path is fixed at class load; for example a root of "/sdcard" gives
     * "/sdcard/nt/topline/update_temp/".
     */
    static final String updateTempDir = Environment.getExternalStorageDirectory()
            + "/nt/topline/update_temp/";
    static final String videoTempDir = Environment.getExternalStorageDirectory()
            + "/nt/topline/video_temp/";
    static final String exchangeTempDir = Environment.getExternalStorageDirectory()
            + "/nt/topline/exchange_temp/";

    /**
     * float ad temp dir
     */
    static final String floatAdTempDir = appDirPath("/nt_topline_float_ad_temp/");
    /**
     * This is "" if the app directory was null when the class loaded, and it stays "" for the rest
     * of the process.
     */
    static final String extraAdTempDir = appDirPath("/nt_topline_extra_ad_temp/");

    /**
     * 图片保存目录
     */
    static final String downPicDir = Environment.getExternalStorageDirectory()
            + "/nt/topline/down_pic/";
    /**
     * 分享的图片存放的地方
     */
    static final String sharePicDir = appDirPath("/nt_topline_share_pic/");


    /**
     * 临时目录
     */
    static final String tempDir = Environment.getExternalStorageDirectory()
            + "/nt/topline/temp/";

    /**
     * 模版存放地址
     */
    static final String templateDir = BaseApplication.getInstance().getFilesDir()
            + File.separator
            + "topline_template/";

    /**
     * FilePathProvider returns this without creating it, so callers must create it before writing.
     */
    static final String adDownloadDir = appDirPath("/ad_download/");

    /**
     * For example dir "/x/app" and sub "/ad_download/" give "/x/app/ad_download/". It returns ""
     * rather than a bare sub path when there is no app directory, so callers can test for an empty
     * string.
     */
    private static String appDirPath(String sub) {
        File dir = FileUtils.getAppDir();
        return dir == null ? "" : dir.getPath() + sub;
    }
}
