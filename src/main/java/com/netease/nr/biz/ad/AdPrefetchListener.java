/*
 * Preloads the image of one ad so it is on disk before it is shown. loadAd registers this object
 * with the application's AdManager for a slot id (listId) and item id, then asks the manager to
 * load that ad. When onAdLoaded fires for the matching slot, it fetches the ad bean and detaches
 * itself from the manager. It then downloads the image on the shared thread pool through Glide and
 * logs whether a cached file path came back.
 */
package com.netease.nr.biz.ad;

import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.ad.AdProvider;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.nr.base.activity.BaseApplication;

/**
 * 广告预加载
 */
class AdPrefetchListener implements AdProvider.Listener{

    private String listId;
    private String adItemId;

    AdPrefetchListener(String listId, String adItemId) {
        this.listId = listId;
        this.adItemId = adItemId;
    }

    @Override
    public void onAdLoaded(AdProvider adProvider) {
        // Only reacts when the provider's slot id equals listId; TextUtils.equals also counts two
        // nulls as equal.
        if (adProvider == null || !TextUtils.equals(listId, adProvider.getSlotId())) {
            return;
        }

        AdItemBean bean = adProvider.fetchAd(adItemId);
        if (bean == null) {
            return;
        }

        String url = bean.getImgUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The listener is removed only once an ad with a non-empty image URL was found, so
        // callbacks without a usable image leave it attached for later loads.
        registerListener();
        prefetchImage(url);
    }

    private void registerListener() {
        AdManager adManager = BaseApplication.getInstance().getAdManager();
        if (adManager == null) {
            return;
        }

        adManager.removeListener(listId, adItemId, this);
    }

    private void prefetchImage(final String imageUrl) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // getFilePath runs on the pool thread, not the caller's; an empty or null path is
                // logged as a failed prefetch.
                String cachePath = new GlideDownloadTask(GlideHelper.getDefault(), imageUrl).getFilePath();
                if (!TextUtils.isEmpty(cachePath)) {
                    Logger.info("AdStartupPrefetch", "NR_AD: adImage prefetch success:" + imageUrl);
                } else {
                    Logger.error("AdStartupPrefetch", "NR_AD: adImage prefetch error!");
                }
            }
        });
    }


    protected void loadAd() {
        // Both ids must be non-empty, otherwise nothing is registered or loaded.
        if( TextUtils.isEmpty(listId) || TextUtils.isEmpty(adItemId)  ) return;

        AdManager adManager = BaseApplication.getInstance().getAdManager();
        if (adManager == null) {
            return;
        }

        // The listener is set before loadAd, so a load that completes right away still reaches
        // onAdLoaded.
        adManager.setListener(listId,adItemId,this,0);
        adManager.loadAd(listId,adItemId,0);
    }

}
