/*
 * Keeps an in-memory table of ad downloads keyed by download URL and routes user actions to the
 * download service by intent. The table is filled once, on first use, from DownloadTable rows of
 * type 106, each paired with extra data parsed from its JSON. Statuses are recomputed then, and
 * later by refreshStatuses, from installed packages and files on disk. onDownloadClick picks an
 * action from an entry's status, and listeners registered per URL receive progress values or
 * status codes through notifyProgress. The notification helpers wrap the same service intents in
 * PendingIntents.
 */
package com.netease.nr.biz.pc.addownload;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.util.FileNameUtils;
import com.netease.nr.base.db.tableManager.DownloadTable;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.downloader.DLBean;
import com.netease.nr.biz.downloader.DownloadManager;
import com.netease.nr.biz.update.UpdateHelper;
import com.netease.util.notification2.NotificationUtils;
import com.netease.util.notification2.PushNotifications;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.net.NetUtils;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdDownloadManageModel {


    /**
     * Live table keyed by real URL. loadDownloads replaces it once, so callers go through
     * getAllDownloads or the loaded check.
     */
    private static ConcurrentHashMap<String, AdDlBean> downloads = new ConcurrentHashMap<>();
    /**
     * Per-URL listener lists, each synchronized so that notifyProgress can copy it under its lock.
     */
    private static ConcurrentHashMap<String, List<ProgressListener>> listeners = new ConcurrentHashMap<>();
    /**
     * Set at the start of loadDownloads, which makes every later call to it return at once.
     */
    private static AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * Loads on the first call and returns a read-only view that reflects later puts and removes.
     */
    public static Map<String, AdDlBean> getAllDownloads() {
        if (!loaded.get()) {
            loadDownloads();
        }
        return Collections.unmodifiableMap(downloads);
    }

    public static void loadDownloads() {
        if (loaded.get()) {
            return;
        }
        loaded.set(true);
        // A fresh map replaces the old one here. This is why putDownload and removeDownload refuse
        // to act before loading: entries put earlier would be lost.
        downloads = new ConcurrentHashMap<>();
        List<DLBean> bean = DownloadTable.loadDownloadsByType(106);
        if (CollectionUtils.isNotEmpty(bean)) {
            for (DLBean b : bean) {
                if (b == null || TextUtils.isEmpty(b.getRealUrl())) {
                    continue;
                }
                AdDlBean adDlBean = new AdDlBean();
                adDlBean.dlBean = b;
                // A row whose extra JSON doesn't parse still gets a default extra, so extra is
                // never null afterwards.
                adDlBean.extra = JsonUtils.fromJson(b.getExtra(), AdDownloadExtra.class);
                if (adDlBean.extra == null) {
                    adDlBean.extra = new AdDownloadExtra();
                }
                adDlBean.extra.status = getDownloadStatus(adDlBean);
                // On load, statuses 1001 and 1002 both become 1004. onDownloadClick then sends
                // such an entry down the start path instead of the cancel one.
                if (adDlBean.extra.status == 1002
                        || adDlBean.extra.status == 1001) {
                    adDlBean.extra.status = 1004;
                }
                downloads.put(b.getRealUrl(), adDlBean);
            }
        }
    }


    /**
     * @return 之前是否不存在该下载
     */
    static boolean putDownload(String url, AdDlBean dl) {
        // Refused before loading, for an empty URL or for a null bean. Replacing an existing URL
        // returns false.
        if (!loaded.get() || TextUtils.isEmpty(url) || dl == null) {
            return false;
        }
        boolean notExist = !downloads.containsKey(url);
        downloads.put(url, dl);
        return notExist;
    }


    static AdDlBean removeDownload(String url) {
        if (!loaded.get() || TextUtils.isEmpty(url)) {
            return null;
        }
        // Returns the removed entry, or null when the URL was absent.
        return downloads.remove(url);
    }


    public static void startDownloads(Context context, ArrayList<String> urls) {
        if (context == null) {
            return;
        }
        // All URLs go in one intent with action 2.
        context.startService(buildBatchDownloadIntent(context, urls));
    }

    public static void addListener(String url, ProgressListener l) {
        if (TextUtils.isEmpty(url) || l == null) {
            return;
        }
        // A listener already registered for the URL isn't added twice.
        if (listeners.get(url) != null) {
            List<ProgressListener> ls = listeners.get(url);
            if (!ls.contains(l)) {
                ls.add(l);
            }
        } else {
            List<ProgressListener> ls = Collections.synchronizedList(new ArrayList<ProgressListener>());
            ls.add(l);
            listeners.put(url, ls);
        }
    }

    public static void removeListener(String url, ProgressListener l) {
        if (TextUtils.isEmpty(url) || l == null || listeners.get(url) == null) {
            return;
        }
        List<ProgressListener> ls = listeners.get(url);
        ls.remove(l);
        // Drops the URL key once its last listener is gone, so an empty list is never left behind.
        if (!CollectionUtils.isNotEmpty(ls)) {
            listeners.remove(url);
        }
    }

    static void notifyProgress(String url, int percent) {
        List<ProgressListener> ls = listeners.get(url);
        if (CollectionUtils.isNotEmpty(ls)) {
            List<ProgressListener> copy;
            // Copying under the list's lock lets listeners add or remove themselves during
            // onProgress without disturbing the iteration.
            synchronized (ls) {
                copy = new ArrayList<>(ls);
            }
            for (ProgressListener l : copy) {
                l.onProgress(percent);
            }
        }
    }


    /**
     * @param bytes 只支持int范围内
     */
    public static String formatSize(int bytes) {
        // Converts bytes to KiB by shifting, then splits by 1000. For example, 5,242,880 bytes
        // gives 5120, integer part 5 and one decimal digit 1, so "5.1M".
        int m = bytes >> 10;
        int decimalPart = m % 1000 / 100;
        int integerPart = m / 1000;
        return String.format(Locale.CHINA, "%d.%01dM", integerPart, decimalPart);
    }

    /**
     * @param downloadUrl 下载地址
     */
    public static void onDownloadClick(Context context, String downloadUrl, long expireTime, boolean askIfWifiNotAvaliable, AdItemBean adItemBean, boolean handleFlow, boolean checkInstalled) {
        if (context == null || TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        if (!URLUtil.isNetworkUrl(downloadUrl)) {
            //无效url
            ToastHelper.showToast(context, R.string.m4);
            return;
        }
        // An unknown URL gets status 1008 and leaves dl null; the 1008 paths below have to cope
        // with that.
        AdDlBean dl = getAllDownloads().get(downloadUrl);

        int status;
        if (dl != null) {
            status = dl.extra.status;
        } else {
            status = 1008;
        }

        // With askIfWifiNotAvaliable set, any status other than 1004, 1005 and 1008 only
        // republishes the current status to listeners, reports and marks the ad clicked, then
        // returns. dl is non-null here because a missing entry always yields 1008.
        if (askIfWifiNotAvaliable && (status != 1005 &&
                status != 1004 && status != 1008)) {
            AdDownloadManageModel.notifyProgress(downloadUrl, dl.extra.status);
            AdHelper.reportDownloadAction(adItemBean);
            if (adItemBean != null) {
                adItemBean.getCustomParams().setClicked(true);
            }
            return;
        }

        switch (status) {
            case 1001:
            case 1002:
                context.startService(buildCancelIntent(context, downloadUrl));
                break;
            case 1003:
                // Installs when the file is still on disk. Otherwise the entry is marked 1006, its
                // package name is cleared, the extra JSON is saved back to the row and the
                // DownloadManager task is cancelled before listeners hear 1006.
                String filePath = dl.dlBean.getFilePath();
                if (new File(filePath).exists()) {
                    NewsRouter.installApk(context, filePath);
                    NotificationUtils.cancelNotification(dl.extra.notificationId);
                } else {
                    dl.extra.status = 1006;
                    dl.extra.packageName = "";
                    dl.dlBean.setExtra(JsonUtils.toJson(dl.extra));
                    DownloadTable.insertDownload(dl.dlBean);
                    DownloadManager.getInstance().cancel(downloadUrl);
                    notifyProgress(downloadUrl, dl.extra.status);
                    ToastHelper.showToast(context, R.string.a3r);
                }
                break;
            case 1004:
            case 1005:
            case 1006:
            case 1008:
                // dl is null for an unknown URL; startDownloadAfterWifiCheck accepts a null bean.
                startDownloadAfterWifiCheck(context, dl, downloadUrl, expireTime);
                break;
            case 1007:
                // An installed package is launched only when the caller asks for it; the list
                // screen passes false.
                if (checkInstalled) {
                    NewsRouter.launchPackage(context, dl.extra.packageName);
                }
                break;

            default:
                break;
        }

        // Reporting uses the status read before the switch. A 1003 entry whose file was missing
        // has just become 1006, yet reportDownloadSetup is still sent.
        if (adItemBean != null && handleFlow) {
            switch (status) {
                case 1001:
                case 1002:
                    AdHelper.reportDownloadPause(adItemBean);
                    break;
                case 1003:
                    AdHelper.reportDownloadSetup(adItemBean);
                    break;
                case 1004:
                case 1005:
                    //点击上报
                    AdHelper.reportDownloadContinue(adItemBean);
                    break;
                case 1006:
                    //点击上报
                    AdHelper.reportDownloadRestart(adItemBean);
                    break;
                case 1007:
                    AdHelper.reportDownloadOpen(adItemBean);
                    break;
                case 1008:
                    AdHelper.reportDownloadAction(adItemBean);
                    break;
            }
        }

        if (adItemBean != null) {
            adItemBean.getCustomParams().setClicked(true);
        }
    }


    /**
     * With no network, it only shows a toast. Off WiFi, a FragmentActivity context asks first
     * unless the entry already allows it; other contexts start at once. Accepting sets the flag on
     * an existing entry in memory, or for a new URL sends allow_download_no_wifi in the intent.
     */
    public static void startDownloadAfterWifiCheck(final Context context, final AdDlBean bean, final String downloadUrl, final long expireTime) {
        if (!NetUtils.isNetworkConnected(context)) {
            ToastHelper.showToast(context, R.string.a3m);
        } else if (!NetUtils.isWifiConnected(context) && (bean == null || !bean.extra.allowNotWifiDownload)
                && context instanceof FragmentActivity) {
            DialogFactory.simple()
                    .setTitle(context.getString(R.string.lw))
                    .setContent(context.getResources().getString(R.string.a1w))
                    .setPositiveTitle(context.getString(R.string.lx))
                    .setListener(new ButtonClickListener() {
                        @Override
                        public boolean onPositiveClick(SimpleDialogHelper helper) {
                            Intent intent = buildStartDownloadIntent(context, downloadUrl, expireTime);
                            if (bean != null) {
                                bean.extra.allowNotWifiDownload = true;
                            } else {
                                intent.putExtra("allow_download_no_wifi", true);
                            }
                            context.startService(intent);
                            return false;
                        }

                        @Override
                        public boolean onNegativeClick(SimpleDialogHelper helper) {
                            return false;
                        }
                    })
                    .setNegativeShown(false)
                    .show((FragmentActivity) context);
        } else {
            context.startService(buildStartDownloadIntent(context, downloadUrl, expireTime));
        }
    }


    /**
     * 重新检查已下载完成的task状态
     */
    static void refreshStatuses() {
        // Before loading there is nothing to refresh.
        if (!loaded.get()) {
            return;
        }
        for (Map.Entry<String, AdDlBean> entry : downloads.entrySet()) {
            // Only entries whose stored row status is 1003 are rechecked. Listeners hear a status
            // only when it differs from the cached one.
            if (entry.getValue().dlBean.status == 1003) {
                int status = getDownloadStatus(entry.getValue());
                if (status != entry.getValue().extra.status) {
                    entry.getValue().extra.status = status;
                    notifyProgress(entry.getKey(), status);
                }
            }
        }
    }

    /**
     * A single URL sent as a one-item batch with action 2.
     */
    private static Intent buildDownloadIntent(Context context, String downloadUrl) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(downloadUrl);
        return buildBatchDownloadIntent(context, urls);
    }

    private static Intent buildBatchDownloadIntent(Context context, ArrayList<String> downloadUrls) {
        Intent intent = new Intent(context, AdDownloadService.class);
        // download_url carries a string list here but a single string with actions 1 and 3, so the
        // service has to read it according to the action.
        intent.putExtra("action", 2);
        intent.putStringArrayListExtra("download_url", downloadUrls);
        return intent;
    }

    private static Intent buildCancelIntent(Context context, String downloadUrl) {
        Intent intent = new Intent(context, AdDownloadService.class);
        intent.putExtra("action", 3);
        intent.putExtra("download_url", downloadUrl);
        return intent;
    }

    private static Intent buildStartDownloadIntent(Context context, String downloadUrl, long expireTime) {
        Intent intent = new Intent(context, AdDownloadService.class);
        intent.putExtra("action", 1);
        intent.putExtra("download_url", downloadUrl);
        intent.putExtra("download_file_name", FileNameUtils.getFileNameFromUrl(downloadUrl));
        // An expireTime of 0 leaves the extra out entirely.
        if (expireTime != 0) {
            intent.putExtra("download_ad_expire_time", expireTime);
        }
        return intent;
    }


    public static void showProgressNotification(Context context, String title, int notifyId, String downloadUrl, int currentSize, int totalSize) {

        if (totalSize == 0) {
            //防止除0异常
            return;
        }
        // 100L keeps the product in long, since 30,000,000 bytes times 100 would pass the int
        // limit. For example, 5,000,000 of 20,000,000 gives 25.
        long percent = (currentSize * 100L) / totalSize;
        String summary = formatSize(currentSize) + "/" + formatSize(totalSize);
        PendingIntent open = PendingIntent.getActivity(context, 0, NewsRouter.buildAdDownloadManageIntent(context), 0);

        List<NotificationCompat.Action> actions = new ArrayList<>();
        // Request codes derived from the notification id and action keep the service PendingIntents
        // distinct. FLAG_UPDATE_CURRENT refreshes their URL extras for later notifications.
        PendingIntent pause = PendingIntent.getService(context, requestCode(notifyId, 0), buildDownloadIntent(context, downloadUrl),
                PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent cancel = PendingIntent.getService(context, requestCode(notifyId, 1), buildCancelIntent(context, downloadUrl), PendingIntent.FLAG_UPDATE_CURRENT);

        actions.add(new NotificationCompat.Action(0, context.getString(R.string.a3t), pause));
        actions.add(new NotificationCompat.Action(0, context.getString(R.string.a3u), cancel));
        PushNotifications.showCountedPush(open, title, notifyId, percent, summary, actions);
    }

    public static void showDownloadingNotification(Context context,
                                                   String title, int notifyId, String downloadUrl, int currentSize, int totalSize, boolean failed) {
        // Any earlier notification for this id is removed, even when totalSize is 0 and nothing
        // replaces it.
        NotificationUtils.cancelNotification(notifyId);
        if (totalSize == 0) {
            return;
        }
        String summary = context.getString(R.string.a3v) + "  " + formatSize(currentSize) + "/" + formatSize(totalSize);
        PendingIntent open = PendingIntent.getActivity(context, 0, NewsRouter.buildAdDownloadManageIntent(context), 0);
        List<NotificationCompat.Action> actions = new ArrayList<>();
        PendingIntent pause = PendingIntent.getService(context, requestCode(notifyId, 0), buildDownloadIntent(context, downloadUrl), PendingIntent.FLAG_UPDATE_CURRENT);
        // Restart passes expireTime 0, so no expire extra is sent.
        PendingIntent restart = PendingIntent.getService(context, requestCode(notifyId, 2), buildStartDownloadIntent(context, downloadUrl, 0), PendingIntent.FLAG_UPDATE_CURRENT);

        actions.add(new NotificationCompat.Action(0, context.getString(R.string.a3t), pause));
        actions.add(new NotificationCompat.Action(0, context.getString(R.string.a3x), restart));
        PushNotifications.showActionPush(open, title, notifyId, summary, actions, failed);
    }

    private static int requestCode(int notifyId, int action) {
        // Three action slots per id: id 7 gives 21, 22 and 23. Ids never share a code because
        // action stays below 3.
        return notifyId * 3 + action;
    }

    public static void showInstallNotification(Context context, String title, int notifyId, String filePath) {
        // Replaces the notification for this id with one that opens the install intent.
        NotificationUtils.cancelNotification(notifyId);
        PendingIntent install = PendingIntent.getActivity(context, 0, UpdateHelper.createInstallIntent(filePath), 0);
        PushNotifications.showSimplePush(install, title, notifyId);
    }


    /**
     * Order matters. An installed package returns 1007 first, and a 1003 row whose file is gone
     * returns 1006. Otherwise the stored row status is returned unchanged, including 1003 with an
     * empty path.
     */
    public static int getDownloadStatus(AdDlBean b) {
        if (b == null) {
            return 1008;
        }
        if (SystemUtils.isPackageInstalled(b.extra.packageName)) {
            return 1007;
        }

        if (b.dlBean.status == 1003 && !TextUtils.isEmpty(b.dlBean.getFilePath())) {
            if (!new File(b.dlBean.getFilePath()).exists()) {
                return 1006;
            }
        }
        return b.dlBean.status;
    }

    /**
     * The same method receives percents from progress updates and status codes from
     * onDownloadClick and refreshStatuses.
     */
    public interface ProgressListener {
        void onProgress(int percent);
    }


    /**
     * Pairs a stored DLBean row with its parsed extra; loadDownloads sets dlBean on every entry it
     * adds.
     */
    public static class AdDlBean implements IGsonBean, IPatchBean {
        @NonNull
        public DLBean dlBean;
        public AdDownloadExtra extra = new AdDownloadExtra();

    }


    /**
     * Saved as JSON in the row's extra field (see the 1003 branch of onDownloadClick) and parsed
     * back by loadDownloads.
     */
    public static class AdDownloadExtra implements IGsonBean, IPatchBean {
        public long addTime;
        public boolean allowNotWifiDownload;
        public String fileName;
        public String packageName;
        public long expireTime;
        //不需要缓存
        public transient int notificationId;
        /**
         * Whatever value it is parsed with, loadDownloads overwrites it through getDownloadStatus;
         * 1008 is also what an unknown URL gets.
         */
        public transient int status = 1008;
    }
}
