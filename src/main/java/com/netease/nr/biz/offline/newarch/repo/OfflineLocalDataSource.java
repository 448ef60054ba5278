/*
 * Caches DetailPageBean objects by key in a single DiskCache named "offline_data" with a 256 MiB
 * limit (268,435,456 bytes). If opening the cache throws, dataCache stays null: the reads and
 * cacheDetailPage then return null, and removeDetailPage and clearAll do nothing.
 */
package com.netease.nr.biz.offline.newarch.repo;

import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.netease.newsreader.framework.cache.DiskCache;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.news.detailpage.bean.DetailPageBean;
import com.netease.nr.base.activity.BaseApplication;

import java.io.File;

public class OfflineLocalDataSource {
    private DiskCache dataCache;

    /**
     * Lazy, thread-safe singleton: the JVM builds INSTANCE the first time InstanceHolder is
     * loaded, which happens on the first call here.
     */
    public static OfflineLocalDataSource getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private OfflineLocalDataSource() {
        try {
            dataCache = DiskCache.open(BaseApplication.getInstance(), "offline_data", 256 * 1024 * 1024);
        } catch (Exception e) {
            dataCache = null;
            Logger.error("OfflineLocalDataSource", e.getMessage());
        }
    }

    @WorkerThread
    public File cacheDetailPage(@Nullable String cacheKey, @Nullable DetailPageBean detailPageBean) {
        if (!TextUtils.isEmpty(cacheKey) && detailPageBean != null && dataCache != null) {
            return dataCache.put(cacheKey, detailPageBean, 0);
        }
        return null;
    }

    @WorkerThread
    public void removeDetailPage(@Nullable String cacheKey) {
        if (!TextUtils.isEmpty(cacheKey) && dataCache != null) {
            dataCache.remove(cacheKey);
        }
    }

    @WorkerThread
    public DetailPageBean getDetailPage(@Nullable String cacheKey) {
        if (!TextUtils.isEmpty(cacheKey) && dataCache != null) {
            // The cast assumes everything stored under these keys was written by cacheDetailPage.
            return (DetailPageBean) dataCache.get(cacheKey);
        }
        return null;
    }

    @WorkerThread
    public void clearAll() {
        if (dataCache != null) {
            dataCache.clear();
        }
    }

    private static class InstanceHolder {
        private static final OfflineLocalDataSource INSTANCE = new OfflineLocalDataSource();
    }
}
