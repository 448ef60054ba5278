/*
 * Collects the ads of a focus-header slot and splits them between the header and the list.
 * onAdLoaded checks the provider against the ad key and runs onDataRefreshed. That method clears
 * the shared ads list, lets the subclass add ads through addAd and then calls finishLoad to split
 * them. release empties the same list, so the stored ads are gone after it.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.netease.newsreader.newarch.ad.AdProvider;
import com.netease.newsreader.newarch.ad.AdUtils;
import com.netease.newsreader.newarch.bean.AdItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad delegate of a list with a focus header. Its slot loads one list ad (getSlotId) and the focus
 * ads (getLocations). Focus ads go to the header at getPositionOf; ads that carry a list location
 * (loc) are woven into the list.
 */
public abstract class BaseFocusLoader extends NewsListDelegate {

    private final List<AdItemBean> ads = new ArrayList<>();
    private AdCallback adCallback;

    public BaseFocusLoader(Fragment fragment, String headerColumnId) {
        super(fragment, headerColumnId);
    }

    protected abstract String getSlotId();

    protected abstract String getLocations();

    /**
     * Adds the provider's focus ads with addAd.
     */
    protected abstract void onDataFetched(AdProvider provider);

    /**
     * The header position of a focus ad, or -1.
     */
    protected abstract int getPositionOf(AdItemBean ad);

    protected abstract int getMaxCount();

    @Override
    protected String getLocationKey() {
        // Combines the slot id and the focus locations into one key, so one load covers the list
        // ad and the focus ads.
        return AdUtils.joinStrings(getSlotId(), getLocations());
    }

    @Override
    protected int getAdIndex() {
        return getMaxCount();
    }

    @Override
    public void onAdLoaded(AdProvider provider) {
        // A null provider or a host that is gone drops all listeners and stored ads instead of
        // delivering anything.
        if (provider == null || getHost() == null) {
            release();
            return;
        }
        if (TextUtils.equals(getAdKey(), provider.getSlotName())) {
            onDataLoaded(provider);
        }
    }

    protected void onDataLoaded(AdProvider provider) {
        onDataRefreshed(provider);
    }

    protected void onDataRefreshed(AdProvider provider) {
        ads.clear();
        onDataFetched(provider);
        finishLoad();
    }

    protected void addAd(AdItemBean ad) {
        // Null ads, and ads for which AdUtils.hasDsp is true, are never stored.
        if (ad != null && !AdUtils.hasDsp(ad)) {
            ads.add(ad);
        }
    }

    protected List<AdItemBean> getAds() {
        return ads;
    }

    protected Fragment getHost() {
        return getFragment();
    }

    /**
     * Hands the focus ads to the header, by position, and the ads with a list location to the list.
     */
    protected void finishLoad() {
        List<AdItemBean> header = new ArrayList<>();
        List<AdItemBean> inList = new ArrayList<>();
        for (AdItemBean ad : ads) {
            int pos = getPositionOf(ad);
            // Example with getMaxCount 3: ads at positions 2 and 0, plus one at -1 with loc 5,
            // give header [ad0, null, ad2] and inList [the loc 5 ad]. Nulls fill gaps so each ad
            // keeps its index, and a later ad at the same position replaces the earlier one. An ad
            // outside the range whose loc is 0 or less is dropped.
            if (pos >= 0 && pos < getMaxCount()) {
                while (header.size() <= pos) {
                    header.add(null);
                }
                header.set(pos, ad);
            } else if (ad.getLoc() > 0) {
                inList.add(ad);
            }
        }
        if (listener != null) {
            listener.onAdsLoaded(header);
        }
        dispatchAds(inList);
    }

    protected AdCallback getAdCallback() {
        return adCallback;
    }

    public void setAdCallback(AdCallback adCallback) {
        this.adCallback = adCallback;
    }

    @Override
    protected void release() {
        super.release();
        ads.clear();
    }

    /**
     * Receives the slot's single list ad, null when there is none.
     */
    public interface AdCallback {
        void onAdLoaded(AdItemBean ad);
    }
}
