/*
 * Runs startup housekeeping. init hands a cleanup sequence to the thread pool so the caller
 * returns at once. That sequence clears list, photo, read-status, subscription, image, column,
 * exchange, video and ad caches, clears the play history, and drops the FontManager singleton so
 * that its next getInstance builds a fresh one. upgradeOnFirstRun clears stored data guarded by
 * one-shot config flags.
 */
package com.netease.nr.base.misc;

import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.media.PlayHistoryCache;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.base.NewsListDao;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.ManagerPhoto;
import com.netease.nr.base.read.ReadStatusDb;
import com.netease.nr.biz.city.CityManager;
import com.netease.nr.biz.exchange.ExchangeAppManager;
import com.netease.nr.biz.offline.newarch.repo.OfflineLocalDataSource;
import com.netease.nr.biz.offline.newarch.repo.OfflineNewsDao;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.newsreader.framework.cache.ImageCache;
import com.netease.videocache.VideoCacheProxy;

public class AppInitializer {

    public static void init() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                initInBackground();
            }
        });
    }

    private static void initInBackground() {
        // All steps share one try, so an exception from any step skips every step after it, and it
        // is dropped without logging; a step placed later in the list depends on every earlier
        // step succeeding.
        try {
            NewsListDao.clearLoadMoreNews();
            ManagerPhoto.deleteLoadMoreFlagged();
            ReadStatusDb.deleteExpired();
            SubscribeLoader.clearSubscriptionCache();
            ImageCache.clearCache(BaseApplication.getInstance());
            NewsColumnModel.purgeExpiredRecords();
            ExchangeAppManager.reset();
            FontManager.getInstance().release();
            VideoCacheProxy.clearCache();
            VideoCacheProxy.shutdown();
            PlayHistoryCache.getInstance().clear();
            AdManager.clearCachedUrls();
        } catch (Exception e) {
        }
    }

    /**
     * Each flag is checked and then cleared, so its block runs only while the flag is still true.
     * The first block runs on the calling thread. The second runs on the pool and clears its flag
     * only after both offline stores are cleared, so an exception there leaves the flag set for
     * the next call.
     */
    public static void upgradeOnFirstRun() {
        if (ConfigDefault.getKeyFirstExecuteV23()) {
            CityManager.clearCityConfig();
            ConfigDefault.setKeyFirstExecuteV23(false);
        }

        if (ConfigDefault.getKeyFirstExecuteV24()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    OfflineLocalDataSource.getInstance().clearAll();
                    OfflineNewsDao.clearAll();
                    ConfigDefault.setKeyFirstExecuteV24(false);
                }
            });
        }
    }
}
