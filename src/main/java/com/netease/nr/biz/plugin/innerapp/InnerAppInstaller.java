/*
 * Decides whether to offer installing an APK bundled in the assets, copies that APK into the cache
 * folder and hands it to the system installer. shouldPromptInstall combines five checks: a channel
 * match, files under the "bundle" asset folder, the target package not yet installed, fewer than
 * two recorded shows and a seven-day gap since the last one. markInnerAppShown writes the marker,
 * time and count that those checks read back from ConfigDefault. copyBundleToStorage must run
 * before installApk, which does nothing when the extracted file is absent.
 */
package com.netease.nr.biz.plugin.innerapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.data.JsonUtils;
import com.netease.util.system.SystemUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 内置应用安装包的释放与安装
 */
public class InnerAppInstaller {

    /**
     * isInWhitelist compares the channel against each entry by exact string equality.
     */
    private static final String[] knownPackages = new String[0];
    private final String apkDir;

    {
        // the app's own folder: no other app can swap the package before it is installed
        apkDir = BaseApplication.getInstance().getCacheDir() + "/innerapp/";
    }

    /**
     * 是否已记录过该内置应用的展示信息
     */
    private static boolean isInnerAppRecorded() {
        // The stored info acts as a marker: while it holds another value, the stored time and
        // count are ignored, and the dialog counts as never shown.
        return "com.netease.mail_1".equals(ConfigDefault.getInnerAppInfo(null));
    }

    /**
     * 弹窗周期
     *
     * 距上次展示满7天才再次显示
     */
    private static boolean shouldShowInnerAppDialog() {
        if (isInnerAppRecorded()) {
            long lastShowTime = JsonUtils.parseLong(ConfigDefault.getInnerAppShowTime(null), 0);
            // Example: last shown six days ago gives 518400000 ms, below 604800000, so false; an
            // unparsable time falls back to 0 and yields true.
            return System.currentTimeMillis() - lastShowTime >= 7L * 24L * 60L * 60L * 1000L;
        } else {
            return true;
        }
    }

    private static boolean isShowCountBelowLimit() {
        // Example: a stored count of "2" gives false; an unparsable count falls back to 0 and
        // gives true.
        return !isInnerAppRecorded() || JsonUtils.parseInt(ConfigDefault.getInnerAppShowCount(null), 0) < 2;
    }

    /**
     * 标记已经 shown .
     */
    public static void markInnerAppShown() {
        // Drops the time and count stored under a different marker before the new marker is
        // written.
        if (!isInnerAppRecorded()) {
            ConfigDefault.removeInnerAppInfo();
            ConfigDefault.removeInnerAppShowTime();
            ConfigDefault.removeInnerAppShowCount();
        }
        ConfigDefault.setInnerAppInfo("com.netease.mail_1");
        ConfigDefault.setInnerAppShowTime(String.valueOf(System.currentTimeMillis()));
        // The first call after a reset writes 1 and the second writes 2, after which
        // isShowCountBelowLimit blocks further prompts.
        int showCount = JsonUtils.parseInt(ConfigDefault.getInnerAppShowCount(null), 0);
        ConfigDefault.setInnerAppShowCount(String.valueOf(showCount + 1));
    }

    private static boolean isInnerAppCandidate(Context context, String channel) {
        return isInWhitelist(channel) && hasBundleAssets(context);
    }

    /**
     * @return 渠道是否在列表中
     */
    private static boolean isInWhitelist(String channel) {
        boolean has = false;
        if (!TextUtils.isEmpty(channel)) {
            for (String str : knownPackages) {
                if (channel.equals(str)) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }

    private static boolean hasBundleAssets(Context context) {
        // A null context counts as having no bundle instead of throwing.
        if (context == null) {
            return false;
        }
        boolean has = false;
        try {
            String[] list = context.getAssets().list("bundle");
            has = list != null && list.length > 0;
        } catch (IOException e) {
        }
        return has;
    }

    public static boolean shouldPromptInstall(Context context, String channel) {
        // The checks short-circuit in this order, so the stored config is read only when the asset
        // and package checks pass.
        return isInnerAppCandidate(context, channel)
                && !SystemUtils.isPackageInstalled("com.netease.mail")
                && isShowCountBelowLimit()
                && shouldShowInnerAppDialog();
    }

    /**
     * 对 apk 压缩文件进行释放
     */
    public boolean copyBundleToStorage(Context context) {
        // Returns true only when the package is absent and the copy finished; an installed package
        // skips the copy and returns false.
        boolean installed = SystemUtils.isPackageInstalled("com.netease.mail");
        if (!installed) {
            try {
                File dir = new File(apkDir);
                // The result of mkdirs is not checked; a missing folder surfaces as an IOException
                // from FileOutputStream below.
                dir.mkdirs();

                byte[] b = new byte[1024];
                int mark;

                InputStream inputStream = new BufferedInputStream(context.getAssets().open("bundle/innerapp.bundle"));
                FileOutputStream removeOut = new FileOutputStream(new File(apkDir + "innerapp.apk"));
                OutputStream bos = new BufferedOutputStream(removeOut);
                // read returns the number of bytes filled, or -1 at the end, and exactly that many
                // bytes are written.
                while ((mark = inputStream.read(b, 0, 1024)) != -1) {
                    bos.write(b, 0, mark);
                }
                inputStream.close();
                bos.close();
                // below N the installer reads the file by its path
                new File(apkDir + "innerapp.apk").setReadable(true, false);
            } catch (IOException e) {
                // Setting the flag here makes a failed copy return false.
                installed = true;
            }
        }
        return !installed;
    }

    /**
     * 安装释放出的 apk
     */
    public void installApk(Context context) {
        if (context == null) {
            return;
        }

        // The same path that copyBundleToStorage writes.
        File apkFile = new File(apkDir + "innerapp.apk");
        if (!apkFile.exists()) {
            return;
        }
        Intent intent = new Intent();
        // from N on a file uri may not leave the app: the installer reads it through the cache file provider
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Uri.parse("content://com.nt.topline.provider.cache/cache_files/" + Uri.encode(apkFile.getPath()))
                : FileUtils.getFileUri(apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an Activity start the installer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Grants the installer read access to the content URI built above.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
