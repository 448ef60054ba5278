/*
 * Runs ad downloads as a started service. Intents with an "action" extra start, delete or cancel
 * downloads. One shared DownloadListener mirrors each DownloadManager callback into the
 * AdDownloadManageModel map, which is keyed by URL. Each callback updates the status and byte
 * counts, notifies per-URL progress listeners and refreshes the notification. Completed and newly
 * started downloads are written to DownloadTable with their extra serialized as JSON. A
 * connectivity event restarts cancelled or failed downloads once Wi‑Fi is available.
 */
package com.netease.nr.biz.pc.addownload;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.event.EventCenter.EventListener;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.FileUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.ad.AdUtils;
import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.DownloadTable;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.downloader.DLBean;
import com.netease.nr.biz.downloader.DownloadListener;
import com.netease.nr.biz.downloader.DownloadManager;
import com.netease.util.notification2.NotificationUtils;
import com.netease.util.net.NetUtils;
import com.nt.topline.R;

import java.io.File;
import java.util.List;
import java.util.Map;

public class AdDownloadService extends Service implements EventListener {

    /**
     * Only URLs already present in the model map are handled; callbacks for unknown URLs are
     * ignored. Each callback writes the bean back with putDownload before calling notifyProgress,
     * because the view refresher reads the bean back from the model map.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(final String url) {
            AdDownloadManageModel.AdDlBean adDlBean = AdDownloadManageModel.getAllDownloads().get(url);
            if (adDlBean != null) {
                adDlBean.dlBean.status = 1001;
                // extra.status is recomputed from the bean after dlBean.status changes, so the
                // view layer (which switches on extra.status) sees the new state.
                adDlBean.extra.status = AdDownloadManageModel.getDownloadStatus(adDlBean);
                AdDownloadManageModel.putDownload(url, adDlBean);
                AdDownloadManageModel.notifyProgress(url, 1001);
                AdDownloadManageModel.showProgressNotification(AdDownloadService.this,
                        adDlBean.extra.fileName,
                        adDlBean.extra.notificationId,
                        url,
                        adDlBean.dlBean.currentBytes,
                        adDlBean.dlBean.totalBytes);
            }

        }

        @Override
        public void onProgress(final String url, final int current, final int total) {
            AdDownloadManageModel.AdDlBean adDlBean = AdDownloadManageModel.getAllDownloads().get(url);
            if (adDlBean != null) {
                adDlBean.dlBean.status = 1002;
                adDlBean.dlBean.currentBytes = current;
                adDlBean.dlBean.totalBytes = total;
                adDlBean.extra.status = AdDownloadManageModel.getDownloadStatus(adDlBean);
                AdDownloadManageModel.putDownload(url, adDlBean);
                AdDownloadManageModel.notifyProgress(url, 1002);
                AdDownloadManageModel.showProgressNotification(AdDownloadService.this,
                        adDlBean.extra.fileName,
                        adDlBean.extra.notificationId,
                        url,
                        adDlBean.dlBean.currentBytes,
                        adDlBean.dlBean.totalBytes);
            }

        }

        @Override
        public void onCancel(final String url, int currentBytes, int totalBytes) {
            AdDownloadManageModel.AdDlBean adDlBean = AdDownloadManageModel.getAllDownloads().get(url);
            if (adDlBean != null) {
                adDlBean.dlBean.status = 1004;
                adDlBean.dlBean.currentBytes = currentBytes;
                adDlBean.dlBean.totalBytes = totalBytes;
                adDlBean.extra.status = AdDownloadManageModel.getDownloadStatus(adDlBean);
                AdDownloadManageModel.putDownload(url, adDlBean);
                AdDownloadManageModel.notifyProgress(url, 1004);
            }
        }

        @Override
        public void onComplete(String url) {
            AdDownloadManageModel.AdDlBean adDlBean = AdDownloadManageModel.getAllDownloads().get(url);
            if (adDlBean != null) {
                adDlBean.dlBean.status = 1003;
                // On completion the byte counts are set equal, so the progress bar reads full even
                // if the last progress callback came short of the total.
                adDlBean.dlBean.currentBytes = adDlBean.dlBean.totalBytes;
                adDlBean.extra.status = AdDownloadManageModel.getDownloadStatus(adDlBean);

                // getPackageArchiveInfo returns null when the file cannot be parsed as a package,
                // in which case packageName keeps its previous value.
                PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(adDlBean.dlBean.getFilePath(), PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    adDlBean.extra.packageName = packageInfo.packageName;
                }

                AdDownloadManageModel.putDownload(url, adDlBean);
                AdDownloadManageModel.notifyProgress(url, 1003);

                // The extra is serialized only after packageName is filled in, so the persisted
                // row carries the package name of the finished file.
                adDlBean.dlBean.setExtra(JsonUtils.toJson(adDlBean.extra));
                DownloadTable.insertDownload(adDlBean.dlBean);

                AdDownloadManageModel.showInstallNotification(AdDownloadService.this,
                        adDlBean.extra.fileName,
                        adDlBean.extra.notificationId,
                        adDlBean.dlBean.getFilePath());

                EventCenter.getInstance().sendEvent("key_show_ad_download_hint", 1003);
            }
        }

        @Override
        public void onError(String url, int errorCode, String errorMsg) {
            AdDownloadManageModel.AdDlBean adDlBean = AdDownloadManageModel.getAllDownloads().get(url);
            if (adDlBean != null) {
                adDlBean.dlBean.status = 1005;
                adDlBean.extra.status = AdDownloadManageModel.getDownloadStatus(adDlBean);
                AdDownloadManageModel.putDownload(url, adDlBean);
                AdDownloadManageModel.notifyProgress(url, 1005);

                // The final true argument differs from the cancel path, which passes false for the
                // same notification.
                AdDownloadManageModel.showDownloadingNotification(AdDownloadService.this,
                        adDlBean.extra.fileName,
                        adDlBean.extra.notificationId,
                        url,
                        adDlBean.dlBean.currentBytes,
                        adDlBean.dlBean.totalBytes,
                        true);

                EventCenter.getInstance().sendEvent("key_show_ad_download_hint", 1005);
            }

        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is driven only through onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The model is loaded off the main thread, so its map may still be filling when the first
        // intents arrive.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                AdDownloadManageModel.loadDownloads();
            }
        });
        EventCenter.getInstance().addListener("key_connectivity_change", this);
    }

    @Override
    public void onDestroy() {
        // downloadListener is handed to DownloadManager by each download call, so it is detached
        // here to stop callbacks into a destroyed service.
        DownloadManager.getInstance().removeListener(downloadListener);
        EventCenter.getInstance().removeListener("key_connectivity_change", this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing "action" extra defaults to 0, which matches no case, so the intent is
            // ignored. A null intent is skipped the same way.
            int action = intent.getIntExtra("action", 0);
            switch (action) {
                case 1:
                    startDownloadFromIntent(intent);
                    break;
                case 2:
                    deleteDownloadsFromIntent(intent);
                    break;
                case 3:
                    cancelDownloadFromIntent(intent);
                    break;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Cancels the transfer, then redraws the notification and recomputes extra.status on the
     * stored bean in place. The status is not written back with putDownload here.
     */
    private void cancelDownloadFromIntent(Intent intent) {
        String url = intent.getStringExtra("download_url");
        DownloadManager.getInstance().cancel(url);
        AdDownloadManageModel.AdDlBean adDlBean = AdDownloadManageModel.getAllDownloads().get(url);
        if (adDlBean != null) {
            AdDownloadManageModel.showDownloadingNotification(this,
                    adDlBean.extra.fileName,
                    adDlBean.extra.notificationId,
                    url,
                    adDlBean.dlBean.currentBytes,
                    adDlBean.dlBean.totalBytes,
                    false);
            adDlBean.extra.status = AdDownloadManageModel.getDownloadStatus(adDlBean);
        }
    }

    private void deleteDownloadsFromIntent(Intent intent) {
        // A null or empty list does nothing. Each URL is cancelled even when it has no model
        // entry, but only model entries get their directory deleted, a 1008 notification and their
        // notification removed.
        final List<String> urls = intent.getStringArrayListExtra("download_url");
        if (CollectionUtils.isNotEmpty(urls)) {

            for (String url : urls) {
                DownloadManager.getInstance().cancel(url);
                AdDownloadManageModel.AdDlBean adDlBean = AdDownloadManageModel.removeDownload(url);
                if (adDlBean != null) {
                    FileUtils.deleteFile(new File(adDlBean.dlBean.dirPath));
                    AdDownloadManageModel.notifyProgress(url, 1008);
                    NotificationUtils.cancelNotification(adDlBean.extra.notificationId);
                }
            }
            // The count-changed event is sent once with -1, whatever the number of URLs removed.
            EventCenter.getInstance().sendEvent("key_ad_download_num_changed", -1);
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // The database delete runs on the thread pool with the full URL list,
                    // including URLs that had no model entry.
                    DownloadTable.deleteDownloadsByUrls(urls);
                }
            });
        }
    }

    private void startDownloadFromIntent(Intent intent) {
        String url = intent.getStringExtra("download_url");
        String fileName = intent.getStringExtra("download_file_name");
        // expireTime defaults to Long.MAX_VALUE and the Wi‑Fi override defaults to false when the
        // intent lacks those extras.
        long expireTime = intent.getLongExtra("download_ad_expire_time", Long.MAX_VALUE);
        boolean allowNotWifiDownload = intent.getBooleanExtra("allow_download_no_wifi", false);
        startDownload(url, fileName, expireTime, allowNotWifiDownload);
    }

    /**
     * Does nothing if DownloadManager already reports the URL as downloading, so repeated start
     * requests and connectivity restarts do not start duplicate transfers. An existing model entry
     * is reused, which keeps its notificationId, addTime and Wi‑Fi flag across restarts.
     */
    public void startDownload(String url, String fileName, long expireTime, boolean allowNotWifiDownload) {
        if (!DownloadManager.getInstance().isDownloading(url)) {
            AdDownloadManageModel.AdDlBean adDlBean = AdDownloadManageModel.getAllDownloads().get(url);
            if (adDlBean == null) {
                adDlBean = new AdDownloadManageModel.AdDlBean();
            }
            DLBean bean = DownloadManager.getInstance().download(url,
                    AdUtils.getImageCachePath(url),
                    106,
                    downloadListener);
            // The DLBean from the new download call always replaces the old one, while the extra
            // is kept.
            adDlBean.dlBean = bean;

            if (adDlBean.extra == null) {
                adDlBean.extra = new AdDownloadManageModel.AdDownloadExtra();
            }
            adDlBean.extra.expireTime = expireTime;
            adDlBean.extra.fileName = fileName;
            if (adDlBean.extra.notificationId == 0) {
                adDlBean.extra.notificationId = NotificationUtils.nextPushId();
            }
            // The Wi‑Fi override can only be turned on here, never cleared. A restart with false,
            // as in onEvent, keeps an earlier true.
            if (allowNotWifiDownload) {
                adDlBean.extra.allowNotWifiDownload = true;
            }
            if (adDlBean.extra.addTime == 0L) {
                adDlBean.extra.addTime = System.currentTimeMillis();
            }
            // The "+1" count event is sent only when putDownload reports true.
            boolean added = AdDownloadManageModel.putDownload(url, adDlBean);
            if (added) {
                EventCenter.getInstance().sendEvent("key_ad_download_num_changed", 1);
            }

            bean.setExtra(JsonUtils.toJson(adDlBean.extra));
            DownloadTable.insertDownload(bean);

            // The config flag makes this hint event fire only on the first download ever started,
            // until the flag is reset elsewhere.
            if (!ConfigDefault.getDownloadManageShow()) {
                ConfigDefault.setDownloadManageShow(true);
                EventCenter.getInstance().sendEvent("key_show_ad_download_hint", 1001);
            }

            // The toast appears only when a network is connected but it is not Wi‑Fi.
            if (NetUtils.isNetworkConnected(this) && !NetUtils.isWifiConnected(this)) {
                ToastHelper.showToast(this, R.string.lw);
            }
        }
    }

    @Override
    public void onEvent(String key, int arg1, int arg2, Object object) {
        // Only "key_connectivity_change" is handled; other keys fall through silently.
        switch (key) {
            case "key_connectivity_change":
                boolean isConnected = NetUtils.isWifiConnected(this);
                if (isConnected) {
                    // On Wi-Fi, restart downloads that were cancelled or failed
                    Map<String, AdDownloadManageModel.AdDlBean> downloads = AdDownloadManageModel.getAllDownloads();
                    for (Map.Entry<String, AdDownloadManageModel.AdDlBean> entry : downloads.entrySet()) {
                        // Statuses 1004 and 1005 are the values the cancel and error callbacks
                        // set. Restarted downloads pass their stored fileName and expireTime back
                        // into startDownload.
                        if (entry.getValue().extra.status == 1005 || entry.getValue().extra.status == 1004) {
                            startDownload(entry.getKey(), entry.getValue().extra.fileName, entry.getValue().extra.expireTime, false);
                        }
                    }
                }
        }

    }
}
