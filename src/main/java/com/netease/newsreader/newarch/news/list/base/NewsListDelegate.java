/*
 * Connects the list to AdManager. dispatch and registerExtra register this delegate for a key,
 * onAdLoaded receives the answers and refreshes the ads, and release removes both the main and
 * extra listeners and drops stored ads and the callback. AdManager.getInstance(false) may return
 * null, and every call is then skipped. listener is shared with BaseNewsListAdModel and set by
 * setListener or registerExtra.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.ad.AdProvider;
import com.netease.newsreader.newarch.bean.AdItemBean;

/**
 * The list's ad delegate: loads the ads of the column's slot from the ad manager and hands the
 * header ads (locations "10" and "11") to the fragment.
 */
public class NewsListDelegate extends BaseNewsListAdModel implements AdDataDispatcher {

    public NewsListDelegate(Fragment host, String pageTag) {
        super(host, pageTag);
    }

    @Override
    protected String getAdCategory() {
        return "";
    }

    @Override
    protected void setListener(AdModelCallback listener) {
        this.listener = listener;
    }

    /**
     * Hands one ad to the fragment as it arrives.
     */
    protected void onAdUpdated(AdItemBean ad) {
        // Does nothing after release, since release sets listener to null.
        if (ad != null && listener != null) {
            listener.onAdUpdated(ad);
        }
    }

    @Override
    public void registerExtra(AdModelCallback callback, String key, int count) {
        AdManager manager = AdManager.getInstance(false);
        if (manager != null && !TextUtils.isEmpty(key)) {
            // A null callback keeps the listener already set, so only the manager-side
            // registration changes.
            if (callback != null) {
                this.listener = callback;
            }
            manager.setListener(getCategory(), key, this, count);
        }
    }

    @Override
    public void unregisterExtra(String key) {
        AdManager manager = AdManager.getInstance(false);
        if (manager != null && !TextUtils.isEmpty(key)) {
            manager.removeListener(getCategory(), key, this);
        }
    }

    /**
     * Ads not loaded yet, or a forced dispatch, are asked from the server; otherwise the cached ones
     * are shown again.
     */
    @Override
    public void dispatch(String key, int loadIndex, boolean force) {
        AdManager manager = AdManager.getInstance(false);
        if (manager == null || TextUtils.isEmpty(key)) {
            return;
        }
        // missing is read before this delegate registers. With force false and the ads already
        // loaded, showAd runs; with force true, loadAd always runs.
        boolean missing = manager.isAdMissing(getCategory(), key);
        manager.setListener(getCategory(), key, this, loadIndex);
        if (force || missing) {
            manager.loadAd(getCategory(), key, loadIndex);
        } else {
            manager.showAd(getCategory(), key, loadIndex, 0);
        }
    }

    @Override
    public void onAdLoaded(AdProvider provider) {
        super.onAdLoaded(provider);
        // The base class handles the provider first; ads are refreshed only for the main ad key,
        // never for the extra key.
        if (provider != null && getFragment() != null && TextUtils.equals(getAdKey(), provider.getSlotName())) {
            refreshAds(provider);
        }
    }

    /**
     * A new city is passed to the ad slot as its region, and the ads are asked again.
     */
    @Override
    public void setLocation(String province, String city) {
        AdManager manager = AdManager.getInstance(false);
        if (manager != null) {
            manager.setRegion(getCategory(), getAdKey(), province, city);
            manager.loadAd(getCategory(), getAdKey(), 0);
        }
    }

    @Override
    protected void onRefreshData() {
        // A data refresh drops listeners and stored ads; the next dispatch registers this delegate
        // with the manager again.
        release();
    }

    @Override
    protected void release() {
        AdManager manager = AdManager.getInstance(false);
        if (manager != null) {
            manager.removeListener(getCategory(), getAdKey(), this);
            // The extra key is optional, so only a non-empty one has a listener to remove.
            if (!TextUtils.isEmpty(getExtraKey())) {
                manager.removeListener(getCategory(), getExtraKey(), this);
            }
        }
        adList.clear();
        locatedAds.clear();
        listener = null;
    }
}
