/*
 * Follows the same load path as BaseFocusLoader, but adds the exchange-app ad after the focus ads
 * and before finishLoad, so it takes part in the header and list split.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.support.v4.app.Fragment;

import com.netease.newsreader.newarch.ad.AdProvider;

/**
 * Focus-header ad delegate that also places an exchange-app ad among the loaded ads before they
 * are handed on.
 */
public abstract class BaseHeadlineLoader extends BaseFocusLoader {

    public BaseHeadlineLoader(Fragment fragment, String headerColumnId) {
        super(fragment, headerColumnId);
    }

    /**
     * Adds the exchange-app ad to getAds() when one is due.
     */
    protected abstract void loadExchangeApp();

    @Override
    protected void onDataRefreshed(AdProvider provider) {
        // Cleared first because onDataFetched and loadExchangeApp only append. loadExchangeApp
        // writes to getAds() directly, so addAd's null and hasDsp filter does not apply to it.
        getAds().clear();
        onDataFetched(provider);
        loadExchangeApp();
        finishLoad();
    }
}
