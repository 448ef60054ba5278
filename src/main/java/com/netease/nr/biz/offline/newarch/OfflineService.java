/*
 * IntentService that runs one offline download per start. onHandleIntent runs OfflineDownloader on
 * the worker thread, and the handler passes its messages to OfflineManager on the thread that
 * built the service. Message what 2 (item count in arg1, channel id in obj) becomes
 * dispatchReadAction, and what 1 (inserted count in arg1) becomes notifyProgress.
 */
package com.netease.nr.biz.offline.newarch;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.base.config.ConfigDefault;

/**
 * 离线图文缓存服务
 */

public class OfflineService extends IntentService {
    /**
     * A Handler built without a looper binds to the creating thread's looper. Services are
     * constructed on the main thread, so OfflineManager listeners are called there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    OfflineManager.dispatchReadAction((String) msg.obj, msg.arg1);
                    break;
                case 1:
                    OfflineManager.notifyProgress(msg.arg1);
                    break;
            }
        }
    };

    public OfflineService() {
        super("OfflineService");
        // Recorded when the system creates the service, before any download starts or finishes.
        ConfigDefault.setOfflineLastDownloadTime(System.currentTimeMillis());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        downloader.download(handler);
        stopSelf();
    }

    private OfflineDownloader downloader = new OfflineDownloader();

    @Override
    public void onDestroy() {
        Logger.debug("NR-----Offline----", "OfflineService ---------- onDestroy()");
        // Drops undelivered messages, so listeners receive no calls after destroy, and messages
        // still queued at that point are lost.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
