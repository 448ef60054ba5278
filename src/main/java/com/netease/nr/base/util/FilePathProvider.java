package com.netease.nr.base.util;

import android.text.TextUtils;

import com.netease.annotation.FilePathType;
import com.netease.util.bitmap.FileUtils;

import java.io.File;

/**
 * This file provide file dirs for common use.
 */
public class FilePathProvider {

    /**
     * 下载图片目录
     *
     * @return 图片下载目录对应的文件路径
     */
    @FilePathType
    public static String getImageDir() {
        // Every getter below that calls ensureDirectory may return "" when the directory cannot be
        // made, so callers must check for it.
        return ensureDirectory(TempDirs.downPicDir);
    }

    /**
     * 分享图片目录
     *
     * @return 分享图片目录对应的文件路径
     */
    @FilePathType
    public static String getSharePicDir() {
        return ensureDirectory(TempDirs.sharePicDir);
    }

    /**
     * 视频临时文件缓存目录
     *
     * @return as a string
     */
    @FilePathType
    public static String getVideoCacheDir() {
        return ensureDirectory(TempDirs.videoTempDir);
    }


    /**
     * 悬浮窗广告的资源临时目录（不创建目录）
     *
     * @return as a string
     */
    @FilePathType
    public static String getFloatAdTempDir() {
        // Not created here; the caller must make the directory before writing.
        return TempDirs.floatAdTempDir;
    }

    /**
     * 额外广告的资源临时目录（不创建目录）
     *
     * @return as a string
     */
    @FilePathType
    public static String getExtraAdTempDir() {
        return TempDirs.extraAdTempDir;
    }

    /**
     * 更新包目录
     *
     * @return as a string
     */
    @FilePathType
    public static String getUpdateTempDir() {
        return ensureDirectory(TempDirs.updateTempDir);
    }

    /**
     * 数据交换目录
     *
     * @return as a string
     */
    @FilePathType
    public static String getExchangeTempDir() {
        return ensureDirectory(TempDirs.exchangeTempDir);
    }


    /**
     * 保存网络字体目录
     *
     * @return as a string
     */
    @FilePathType
    public static String getDownFontDir() {
        // If the app dir is missing, the prefix is "" and this becomes a relative path.
        return ensureDirectory(getAppDirPrefix() + "nt_topline_down_font/");
    }

    /**
     * 该目录放在内部存储设备的路径，只有当前应用可写 ：SharedPreferences持久层目录
     *
     * @return as a string
     */
    @FilePathType
    public static String getSharedDir() {
        // Fixed package path, not taken from the Context.
        return "/data/data/com.nt.topline/shared_prefs";
    }

    /**
     * 该目录放在内部存储设备的路径，只有当前应用可写 ：DB持久层目录
     *
     * @return as a string
     */
    @FilePathType
    public static String getDatabasesDir() {
        return "/data/data/com.nt.topline/databases";
    }

    /**
     * 获得或者生成CSS目录
     *
     * @return as a string
     */
    @FilePathType
    public static String getCssDir() {
        return ensureDirectory(getAppDirPrefix() + "nt_topline_css/");
    }

    /**
     * 临时目录
     *
     * @return as a string
     */
    @FilePathType
    public static String getTmpDir() {
        return ensureDirectory(getAppDirPrefix() + "nt_topline_tmp/");
    }


    /**
     * 保存模板文件目录
     *
     * @return as a string
     */
    @FilePathType
    public static String getTemplateDir() {
        return ensureDirectory(TempDirs.templateDir);
    }

    /**
     * 临时文件目录
     *
     * @return 文件目录
     */
    @FilePathType
    public static String getTempFileDir() {
        return ensureDirectory(TempDirs.tempFileDir);
    }

    /**
     * 应用目录前缀，目录不可用时返回空串
     *
     * @return as a string
     */
    private static String getAppDirPrefix() {
        // Returns "" when the app dir is null or not a directory, which leaves the callers' paths
        // relative.
        File file = FileUtils.getAppDir();
        if (file == null || !file.isDirectory()) {
            return "";
        }

        return FileUtils.getAppDir().getPath() + File.separator;
    }

    /**
     * 按需创建目录，不可用时返回空串
     */
    private static String ensureDirectory(String path) {
        // Only an empty path is refused; mkdirs failure is caught by the check after it.
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Also rejects a path that exists as a plain file.
        if (!(file.exists() && file.isDirectory())) {
            return "";
        }

        return path;
    }

    /**
     * 广告视频目录：与 {@link #getVideoCacheDir()} 相同，广告视频缓存在这里
     */
    @FilePathType
    public static String getAdVideoDir() {
        return getVideoCacheDir();
    }

    /**
     * 广告下载目录（不创建目录）
     */
    public static String getAdDownloadDir() {
        return TempDirs.adDownloadDir;
    }

    /**
     * 图片缓存目录
     */
    @FilePathType
    public static String getImageCacheDir() {
        return ensureDirectory(getAppDirPrefix() + "nt_topline_image_cache/");
    }

    /**
     * 日志目录
     */
    @FilePathType
    public static String getLogDir() {
        return ensureDirectory(getAppDirPrefix() + "nt_topline_log/");
    }

    /**
     * 应用目录，以分隔符结尾；不可用时返回空串
     */
    public static String getBasePath() {
        return getAppDirPrefix();
    }
}
