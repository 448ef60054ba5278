/*
 * Downloads the installer for a newer app version, then either posts an update notification
 * (silent start) or opens the installer (user start). onStartCommand reads the UpBean and the
 * silent flag from the intent and asks UpdateHelper for the target path. If a matching package is
 * already there it goes straight to onApkReady. Otherwise it hands the URL to DownloadManager. The
 * field running is shared by overlapping starts and the listener callbacks, and the service stops
 * itself only when it drops to zero.
 */
package com.netease.nr.biz.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.downloader.DownloadManager;
import com.netease.nr.biz.downloader.EmptyDownloadListener;
import com.netease.nr.biz.update.bean.VersionUpdateBean;
import com.netease.util.common.VersionUtils;
import com.nt.topline.R;

import java.io.File;

/**
 * 下载新版本安装包：先下载到 "路径_temp"，完成后改名为版本对应的安装包路径。
 * 静默下载完成后发更新通知（点击由 UpdatePushReceiver 安装）；用户发起的下载显示下载中通知，完成后直接安装。
 */
public class AppUpdateService extends Service {

    private static final String TAG = "AppUpdateService";

    /**
     * Count of downloads begun by download() whose listener has not yet reported complete, error
     * or cancel. stopIfIdle stops the service only while this is at most zero, so a second start
     * cannot end a download that is still running.
     */
    private int running;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service is driven only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing bean leaves nothing to do, and the start ends without
        // restarting the service.
        VersionUpdateBean.UpBean bean = intent == null ? null
                : (VersionUpdateBean.UpBean) intent.getSerializableExtra("param_upbean");
        // stopIfIdle is used instead of stopSelf, so a download begun by an earlier start keeps
        // the service alive.
        if (bean == null || TextUtils.isEmpty(bean.getFileUrl())) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        boolean silent = intent.getBooleanExtra("param_intent_silent_download", false);
        // The parsed version picks the install path, and the same version is stored after a
        // successful rename.
        float version = VersionUtils.parseVersion(bean.getVersion());
        String apkPath = UpdateHelper.getApkPath(version);
        if (TextUtils.isEmpty(apkPath)) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        // When the package for this URL and version is already on disk, the network step is
        // skipped and the service stops unless another download is running.
        if (UpdateHelper.isApkDownloaded(bean.getFileUrl(), version)) {
            onApkReady(bean, apkPath, silent);
            stopIfIdle();
        } else {
            download(bean, version, apkPath, silent);
        }
        return START_NOT_STICKY;
    }

    private void download(final VersionUpdateBean.UpBean bean, final float version, final String apkPath,
                          final boolean silent) {
        Logger.info(TAG, "download " + bean.getFileUrl() + " silent=" + silent);
        // The counter is raised before the request starts, so a stopIfIdle from a concurrent start
        // sees this download as pending.
        running++;
        if (!silent) {
            UpdateHelper.showDownloadNotification(this, null, getString(R.string.update_dialog_downloading));
        }
        // The parent folder is created because the temp file written next is placed beside the
        // final path.
        new File(apkPath).getParentFile().mkdirs();
        // Bytes go to apkPath plus "_temp", so an unfinished download never occupies the final
        // path. For example, for the path a/b.apk the temp file is a/b.apk_temp.
        DownloadManager.getInstance().download(bean.getFileUrl(), apkPath + "_temp", new EmptyDownloadListener() {
            @Override
            public void onComplete(String url) {
                File temp = new File(apkPath + "_temp");
                File apk = new File(apkPath);
                // An old package at the target is removed first, because whether File.renameTo can
                // replace an existing file depends on the platform.
                if (apk.exists()) {
                    apk.delete();
                }
                // The version is recorded and onApkReady runs only when the rename works. On
                // failure the service only logs.
                if (temp.renameTo(apk)) {
                    ConfigDefault.setDownloadAPKVersion(version);
                    onApkReady(bean, apkPath, silent);
                } else {
                    Logger.error(TAG, "apk not saved: " + apkPath);
                }
                // Every listener outcome ends in finishOne, so running returns to zero and the
                // service can stop after the last download.
                finishOne();
            }

            @Override
            public void onError(String url, int code, String message) {
                Logger.error(TAG, "download error " + code + " " + message);
                finishOne();
            }

            @Override
            public void onCancel(String url, int currentSize, int totalSize) {
                finishOne();
            }
        });
    }

    /**
     * A silent start posts a notification carrying the path. A user start launches the intent
     * returned by showInstallNotification at once.
     */
    private void onApkReady(VersionUpdateBean.UpBean bean, String apkPath, boolean silent) {
        if (silent) {
            UpdateHelper.showUpdatePushNotification(bean, apkPath);
        } else {
            startActivity(UpdateHelper.showInstallNotification(this, apkPath));
        }
    }

    /**
     * This is the single exit for a download: it lowers the counter and then stops the service if
     * no other download remains.
     */
    private void finishOne() {
        running--;
        stopIfIdle();
    }

    private void stopIfIdle() {
        if (running <= 0) {
            stopSelf();
        }
    }
}
