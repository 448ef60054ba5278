/*
 * Runs the app's self-update flow. requestVersionUpdate builds a request whose transformer records
 * when the update guide was first seen, clears stale APK downloads and hands the result to
 * handleNewVersion. handleNewVersion caches the new-version JSON and may start AppUpdateService
 * for a silent wifi download. checkAndShowUpdate later reads that cached JSON and decides whether
 * to show an install dialog or a download dialog. It uses a per-version timestamp map and a "never
 * show" version, both kept in ConfigVersion. All version comparisons use floats from
 * VersionUtils.parseVersion, and the other helpers build the notifications and install intents the
 * service needs.
 */
package com.netease.nr.biz.update;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.dialog.DialogCallbacks;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.util.FileNameUtils;
import com.netease.nr.base.util.FilePathProvider;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.ConfigVersion;
import com.netease.nr.base.db.tableManager.DownloadTable;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.downloader.DLBean;
import com.netease.nr.biz.main.MainActivity;
import com.netease.nr.biz.update.bean.VersionUpdateBean;
import com.netease.nr.biz.update.receiver.UpdatePushReceiver;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.config.SwitchConfig;
import com.netease.util.notification2.PushNotifications;
import com.netease.util.common.DateUtils2;
import com.netease.util.common.VersionUtils;
import com.netease.util.net.NetUtils;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 版本更新工具类
 *
 * 将常用的一些操作抽离出来
 */
public class UpdateHelper {
    private static final String TAG = UpdateHelper.class.getName();


    //启动更新服务
    public static void startUpdateService(Context context, VersionUpdateBean.UpBean upBean, boolean slientMode) {
        // With no context or bean there is nothing to pass to the service, so the call does
        // nothing.
        if (context == null || upBean == null) {
            return;
        }
        Intent intent = new Intent(context, AppUpdateService.class);
        intent.putExtra("param_upbean", upBean);
        // The silent extra is only added when true, so the service sees it as absent rather than
        // false in foreground mode.
        if (slientMode) {
            intent.putExtra("param_intent_silent_download", true);
        }
        context.startService(intent);
    }

    //判断某一版本是否已经下载
    public static boolean isApkDownloaded(String url, float versionSubmitted) {
        // All four checks below must pass: a download record whose status is 1003, the file
        // present on disk, and a record dirPath equal to the expected path plus "_temp". An empty
        // url or a non-positive version yields false without touching the database.
        boolean hasDown=false;
        if(!TextUtils.isEmpty(url)){
            String downPath=getApkPath(versionSubmitted);
            if(!TextUtils.isEmpty(downPath)){
                File file=new File(downPath);
                DLBean dlBean = DownloadTable.loadDownloadByUrl(url);
                if(dlBean!=null&&dlBean.getStatus()==1003&&file.exists()&&(downPath+"_temp").equals(dlBean.dirPath)){
                    hasDown=true;
                }
            }
        }
        return hasDown;
    }

    //根据所提交的版本,获取apk的路径
    public static String getApkPath(float versionSubmitted) {
        // A version of zero or below (for example an unparsable one) gives null, which makes
        // isApkDownloaded return false.
        if (versionSubmitted <= 0f) {
            return null;
        }
        return FilePathProvider.getUpdateTempDir() + FileNameUtils.buildApkName("netease_newsreader_android", String.valueOf(versionSubmitted));
    }

    //删除下载的apk版本
    public static void deleteApkDir() {
        // This removes the whole update temp directory, so every downloaded version goes, not just
        // the current one.
        FileUtils.deleteDirectory(FilePathProvider.getUpdateTempDir());
    }

    //是否在后台静默下载新版本
    public static boolean shouldAutoUpdate(VersionUpdateBean.UpBean bean) {
        //有网络/wifi连接/非谷歌校验/更新开启
        return NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())
                && NetUtils.isWifiConnected(BaseApplication.getInstance())
                && !SwitchConfig.isGooglePlayVerifyEnabled(BaseApplication.getInstance())
                && SwitchConfig.isUpdateEnabled(BaseApplication.getInstance())
                && isIntervalElapsed(bean);
    }

    private static boolean isIntervalElapsed(VersionUpdateBean.UpBean bean) {
        // If no first-start time was recorded, the current time is used, so the measured span
        // starts at zero.
        long firstStartTime = ConfigDefault.getVersionFirstStartTime(System.currentTimeMillis());
        return DateUtils2.isIntervalAtLeastDays(System.currentTimeMillis(), firstStartTime, bean.getIntervalDays());
    }

    /**
     * 处理新版本信息
     */
    public static void handleNewVersion(VersionUpdateBean.UpBean bean) {
        float version, localVersion;
        version = VersionUtils.parseVersion(bean.getVersion());
        //当前非更新版本，不发通知
        localVersion = VersionUtils.parseVersion(SystemUtils.getAppVersionName());
        // An offer that is not newer than the installed version stops here, before anything is
        // cached, so getCachedUpdateBean keeps its previous value.
        if (version <= localVersion) {
            return;
        }
        String upgradeType = bean.getUpgradeType();
        String downloadURL = bean.getFileUrl();
        boolean isApkDownloaded = isApkDownloaded(downloadURL, version);
        Logger.info(TAG, "type=" + upgradeType + " isApkDownloaded=" + isApkDownloaded + " url=" + downloadURL);

        // The cached JSON is what getCachedUpdateBean and checkAndShowUpdate read later, so it
        // must be written even when no download starts.
        String json = JsonUtils.toJson(bean);
        if (!TextUtils.isEmpty(json)) {
            ConfigDefault.setNewVersionInfo(json);
        }

        // A download only starts when the auto-update conditions hold and no finished APK for this
        // version exists, which avoids downloading the same file twice.
        if (UpdateHelper.shouldAutoUpdate(bean) && !isApkDownloaded) {//非wifi不进行静默更新
            startUpdateService(BaseApplication.getInstance(), bean, true);
        }
    }

    /**
     * 是否为强制升级
     */
    public static boolean isForceUpdate(@Nullable String upgradeType) {
        // TextUtils.equals accepts null, so a missing type simply counts as not forced.
        return TextUtils.equals(upgradeType, "force_update");
    }


    /**
     * 是否为主版本升级
     */
    public static boolean isMajorUpgrade(String upgradeVersion) {
        float oldVersion = VersionUtils.parseVersion(SystemUtils.getAppVersionName());
        float newVersion = VersionUtils.parseVersion(upgradeVersion);
        // The threshold is three whole parsed units; for example, an installed 60.0 and an offered
        // 63.0 give 3.0, which counts as major, while 62.9 does not.
        return newVersion - oldVersion >= 3f;
    }


    /**
     * 是否为更新类型
     */
    public static boolean isUpdateType(@Nullable String upgradeType) {
        // Both plain and forced updates count, so isForceUpdate cases are a subset of this.
        return TextUtils.equals(upgradeType, "update")
                || TextUtils.equals(upgradeType, "force_update");
    }


    /**
     * 获取上次请求接口缓存到本地的结果信息
     */
    public static VersionUpdateBean.UpBean getCachedUpdateBean() {
        String updateInfo = ConfigDefault.getNewVersionInfo("");
        if (TextUtils.isEmpty(updateInfo)) {
            return null;
        }
        // Unparsable JSON gives a null bean, which is treated the same as no cache.
        VersionUpdateBean.UpBean bean = JsonUtils.fromJson(updateInfo, VersionUpdateBean.UpBean.class);
        if (bean == null) {
            return null;
        }
        float currVersion = VersionUtils.parseVersion(SystemUtils.getAppVersionName());
        float cachedSubmitVersion = VersionUtils.parseVersion(bean.getVersion());
        // 本地缓存的新版本号小于当前版本，则没有新版本，返回null
        if (cachedSubmitVersion <= currVersion) {
            return null;
        }
        return bean;
    }


    /**
     * 构建获取新版本请求
     * 1.更新首次启动时间
     * 2.清理APK缓存
     * 3.请求接口
     * 4.缓存接口返回的结果信息至本地
     */
    public static BaseRequest<VersionUpdateBean> requestVersionUpdate() {
        // Callers must handle a null request, since no update check is made in this mode.
        if (SwitchConfig.isGooglePlayVerifyEnabled(BaseApplication.getInstance())) {
            return null;
        }

        //记录当前版本的首次启动时间
        if (VersionUtils.isFirstStartAfterUpgrade()) {
            // Only the first launch after an upgrade resets this time, and isIntervalElapsed
            // measures the auto-update delay from it.
            ConfigDefault.setVersionFirstStartTime(System.currentTimeMillis());
        }

        //清理被安装过的可能缓存
        cleanupDownloadedApk(null);
        return new ApiRequest<VersionUpdateBean>(RequestFactory2.createSecondaryConfigRequest(), new ResponseParser() {

            @Override
            public Object parse(String data) {
                return parseVersionUpdate(data);
            }

            public VersionUpdateBean parseVersionUpdate(String data) {
                return JsonUtils.fromJson(data, VersionUpdateBean.class);
            }
        }).setTransformer(new BaseRequest.Transformer<VersionUpdateBean>() {
            @Override
            public VersionUpdateBean transform(VersionUpdateBean response) {
                // An empty response or one without up data passes through untouched, so no cache
                // or download state changes.
                if (response == null || response.getUp() == null) {
                    return response;
                }
                //记录该版本更新弹窗的起始时间
                UpdateHelper.recordUpdateGuideShown(response.getUp());
                //版本变化时清理被安装过的可能缓存
                cleanupDownloadedApk(response.getUp());
                //处理新版本信息
                UpdateHelper.handleNewVersion(response.getUp());
                return response;
            }
        });
    }


    /**
     * 记录该版本升级引导弹窗的起始时间戳
     */
    public static void recordUpdateGuideShown(@NonNull VersionUpdateBean.UpBean up) {
        // The stored value is a JSON map from parsed version string to the millisecond time the
        // guide period started.
        String versionAndTimestamp = ConfigVersion.getUpdateGuidePopupIntervalInfo("");
        String versionNum = String.valueOf(VersionUtils.parseVersion(up.getVersion()));
        Map<String, Object> map = TextUtils.isEmpty(versionAndTimestamp) ? null : com.netease.util.data.JsonUtils.toMap(versionAndTimestamp);
        if (map == null) {
            long timestamp = System.currentTimeMillis();
            map = new HashMap<>();
            map.put(versionNum, timestamp);
            ConfigVersion.setUpdateGuidePopupIntervalInfo(com.netease.newsreader.framework.util.JsonUtils.toJson(map));
        } else {
            long v;
            try {
                // A missing key becomes the string "null", Long.valueOf throws, and v falls to 0.
                v = Long.valueOf(String.valueOf(map.get(versionNum)));
            } catch (Exception e) {
                e.printStackTrace();
                v = 0;
            }
            // When this version has no positive timestamp, the map is cleared and holds only this
            // version, so older versions' entries are dropped. An existing timestamp for the same
            // version is kept, so repeated requests do not restart the interval.
            if (v <= 0) {
                map.clear();
                map.put(versionNum, System.currentTimeMillis());
                ConfigVersion.setUpdateGuidePopupIntervalInfo(JsonUtils.toJson(map));
            }
        }
    }

    private static void cleanupDownloadedApk(@Nullable VersionUpdateBean.UpBean up) {
        // A cached APK version of 0 means no download is recorded, and nothing is deleted.
        float cachedApkVersion = ConfigDefault.getDownloadAPKVersion(0f);
        float versionCode = VersionUtils.parseVersion(SystemUtils.getAppVersionName());
        if (up == null) {
            if (cachedApkVersion > 0 && versionCode >= cachedApkVersion) {
                deleteDownloadedApk();
            }
        } else {
            float latestVersion = VersionUtils.parseVersion(up.getVersion());
            // For example, with a cached APK of 7.0, it is deleted if the installed version is 7.0
            // or higher, or if the server now offers 7.1.
            if (cachedApkVersion > 0
                    && (versionCode >= cachedApkVersion || latestVersion > cachedApkVersion)) {
                deleteDownloadedApk();
            }
        }
    }

    private static void deleteDownloadedApk() {
        // Files and record are removed together so isApkDownloaded and later cleanups never see
        // one without the other.
        UpdateHelper.deleteApkDir(); //删除Apk下载文件
        ConfigDefault.removeDownloadAPKVersion();//删除apk下载记录
    }

    /**
     * 新版本已下载完成，或在非wifi网络下到达弹窗间隔时，弹出更新提示
     */
    public static boolean checkAndShowUpdate(Context context) {
        if (SwitchConfig.isGooglePlayVerifyEnabled(BaseApplication.getInstance())) {
            return false;
        }
        VersionUpdateBean.UpBean bean = getCachedUpdateBean();
        if (bean == null) {
            return false;
        }
        float version = VersionUtils.parseVersion(bean.getVersion());
        //当前非更新版本，不发通知
        float currVersion = VersionUtils.parseVersion(SystemUtils.getAppVersionName());
        if (version <= currVersion) {
            return false;
        }

        // The default of 0 lets any positive version through until a dialog has been shown once
        // for it.
        float neverShowVersion = ConfigVersion.getNeverShowUpdatePopupVersion(0f);
        //该版本已经提示过，则不再弹出
        if (version <= neverShowVersion) {
            return false;
        }
        // A finished download is offered for install at once, whatever the network, and the
        // version is marked as shown.
        if (UpdateHelper.isApkDownloaded(bean.getFileUrl(), version)) {
            ConfigVersion.setNeverShowUpdatePopupVersion(VersionUtils.parseVersion(bean.getVersion()));
            showUpdateDialog(context, bean, true);
            return true;
        }
        // The download dialog appears only on a non-wifi connection, since on wifi
        // handleNewVersion downloads silently instead.
        if (NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())
                && !NetUtils.isWifiConnected(BaseApplication.getInstance())) {
            if (shouldShowUpdateGuide(bean)) {
                ConfigVersion.setNeverShowUpdatePopupVersion(VersionUtils.parseVersion(bean.getVersion()));
                showUpdateDialog(context, bean, false);
                return true;
            }
        }
        return false;
    }

    private static boolean shouldShowUpdateGuide(VersionUpdateBean.UpBean bean) {
        //如果强制更新或主版本升级，1天弹一次
        int interval = isForceUpdate(bean.getUpgradeType()) || isMajorUpgrade(bean.getVersion()) ? 1 : 5;
        String info = ConfigVersion.getUpdateGuidePopupIntervalInfo("");
        Map<String, Object> map = com.netease.util.data.JsonUtils.toMap(info);
        long v = 0;
        try {
            // Any failure here, including a missing key or a null map, leaves v at 0, so the
            // interval is measured from time zero.
            v = Long.valueOf(String.valueOf(map.get(String.valueOf(VersionUtils.parseVersion(bean.getVersion())))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DateUtils2.isIntervalAtLeastDays(System.currentTimeMillis(), v, interval);
    }

    private static void showUpdateDialog(Context context, VersionUpdateBean.UpBean bean, boolean slientMode) {
        if (bean == null) {
            return;
        }
        // The version is marked before the dialog opens, so it will not pop up again even if the
        // dialog is dismissed without a choice.
        ConfigVersion.setNeverShowUpdatePopupVersion(VersionUtils.parseVersion(bean.getVersion()));
        DialogFactory.standard()
                .setIcon(R.drawable.update_dialog_header)
                .setIconMargins(0, BaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.update_dialog_header_margin_top), 0, 0)
                .setTitle(slientMode ? String.format(BaseApplication.getInstance().getString(R.string.update_dialog_downloaded_title),
                        String.valueOf(VersionUtils.parseVersion(bean.getVersion())))
                        : bean.getUpgradeTitle())
                .setMessage(bean.getUpgradeMsg())
                .setPositiveButton(slientMode ? R.string.update_dialog_install_now : R.string.update_dialog_download_now, new DialogCallbacks.TouchCallback() {

                    @Override
                    public boolean onOutsideTouch(View view) {
                        // Either dialog mode starts the service in foreground mode; in silent mode
                        // the APK is already on disk.
                        recordDownloadClick(slientMode);
                        UpdateHelper.startUpdateService(BaseApplication.getInstance(), bean, false);
                        return false;
                    }
                })
                .setNegativeButton(R.string.update_dialog_later, new DialogCallbacks.TouchCallback() {

                    @Override
                    public boolean onOutsideTouch(View view) {
                        recordLaterClick(slientMode);
                        return false;
                    }
                }).setConfirmListener(new DialogCallbacks.ConfirmCallback() {

            // Confirmation through this callback is reported as "later", like the negative button.
            @Override
            public void onConfirm() {
                recordLaterClick(slientMode);
            }

        }).show((FragmentActivity) context);
    }

    private static void recordDownloadClick(boolean slientMode) {
        // The event label depends on which dialog was shown: the already-downloaded install prompt
        // or the mobile-data download prompt.
        if (slientMode) {
            GalaxyEventReporter.reportPopup("静默更新_免下载安装");
        } else {
            GalaxyEventReporter.reportPopup("非wifi下载新版本_下载");
        }
    }

    private static void recordLaterClick(boolean slientMode) {
        if (slientMode) {
            GalaxyEventReporter.reportPopup("静默更新_稍后再说");
        } else {
            GalaxyEventReporter.reportPopup("非wifi下载新版本_稍后再说");
        }
    }

    public static String formatFileSize(long bytes) {
        String size;
        // Under 1 MiB the size is whole kilobytes, truncated; for example, 5000 bytes gives "4K".
        if (bytes < 1048576) {
            size = bytes / 1024 + "K";
        } else {
            // 保留两位小数
            String temp = String.valueOf(bytes % 1048576 * 100 / 1048576);
            if (temp.length() < 2) {
                temp = "0" + temp;
            }
            size = bytes / 1048576 + "." + temp + "M";
        }
        return size;
    }

    /**
     * 下载进行中的badge提示
     */
    public static void showDownloadNotification(Context context, Long pId, String title) {
        Intent intent = MainActivity.createIntent(context);
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // FLAG_UPDATE_CURRENT with request code 0 means a later call reuses the same PendingIntent
        // and replaces its extras.
        PushNotifications.showBadgePush(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT), title, pId);
    }

    /**
     * 显示点击后安装apk的通知
     */
    public static Intent showInstallNotification(Context context, String apkPath) {
        Intent updateIntent = createInstallIntent(apkPath);
        // The intent is also returned, so the caller can launch the install directly as well as
        // through the notification.
        PushNotifications.showDefaultPush(PendingIntent.getActivity(context, 0, updateIntent, 0));
        return updateIntent;
    }

    /**
     * 更新推送广播接收PendingIntent
     */
    public static void showUpdatePushNotification(@NonNull VersionUpdateBean.UpBean bean, String apkPath) {
        Intent broadcastIntent = new Intent(BaseApplication.getInstance(), UpdatePushReceiver.class);
        // The receiver gets both the APK path and the full bean, so it can act without reading the
        // cache.
        broadcastIntent.putExtra("params_apk_path", apkPath);
        broadcastIntent.putExtra("params_version", bean);
        broadcastIntent.setAction("com.nt.topline.update.receiver");
        PendingIntent broadcastPendingIntent = PendingIntent.getBroadcast(BaseApplication.getInstance(), 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Forced or major updates are passed as the force flag, using the same rule as the 1-day
        // popup interval.
        boolean force = UpdateHelper.isForceUpdate(bean.getUpgradeType()) || UpdateHelper.isMajorUpgrade(bean.getVersion());
        PushNotifications.showSilentPush(
                broadcastPendingIntent,
                bean.getNoticeTitle(),
                bean.getNoticeMsg(),
                force);
    }

    public static Intent createInstallIntent(String apkPath) {
        Intent updateIntent = new Intent(Intent.ACTION_VIEW);
        updateIntent.setDataAndType(FileUtils.getFileUri(new File(apkPath)), "application/vnd.android.package-archive");
        updateIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // NEW_TASK is required to start an activity from a non-activity context such as a service.
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the package installer open the URI that FileUtils.getFileUri returns
        // for the APK file.
        updateIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return updateIntent;
    }
}
