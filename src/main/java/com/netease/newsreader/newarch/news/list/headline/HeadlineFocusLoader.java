/*
 * Loads the headline list's ads from slot "10" and locations "1" and "2". When loading finishes,
 * the slot "10" ad is passed to the ad callback. A FOCUS2 provider adds its two location ads,
 * which are then placed at list positions 0 and 2. At most three ads are kept.
 */
package com.netease.newsreader.newarch.news.list.headline;

import android.support.v4.app.Fragment;

import com.netease.newsreader.newarch.ad.AdProvider;
import com.netease.newsreader.newarch.ad.AdUtils;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.news.list.base.BaseFocusLoader;

/**
 * 头条广告请求类
 */

public class HeadlineFocusLoader extends BaseFocusLoader {

    public HeadlineFocusLoader(Fragment fragment, String headerColumnId) {
        super(fragment, headerColumnId);
    }

    @Override
    protected String getSlotId() {
        return "10";
    }

    @Override
    protected String getLocations() {
        return AdUtils.joinStrings("1", "2");
    }

    @Override
    protected void onDataLoaded(AdProvider provider) {
        super.onDataLoaded(provider);
        AdItemBean ad = provider.fetchAd("10");
        if (getAdCallback() != null) {
            getAdCallback().onAdLoaded(ad);
        }
    }

    @Override
    protected void onDataFetched(AdProvider provider) {
        // Ads are added only when the provider's slot id is FOCUS2.
        if ("FOCUS2".equals(provider.getSlotId())) {
            addAd(provider.fetchAd("1"));
            addAd(provider.fetchAd("2"));
        }
    }

    @Override
    protected int getPositionOf(AdItemBean ad) {
        // Location "1" maps to position 0 and "2" maps to position 2, but only for FOCUS2 ads;
        // every other ad gets -1.
        int pos = -1;
        if (ad != null) {
            if ("FOCUS2".equals(ad.getCategory())) {
                String position = ad.getLocation();
                if ("1".equals(position)) {
                    pos = 0;
                } else if ("2".equals(position)) {
                    pos = 2;
                }
            }
        }
        return pos;
    }

    @Override
    protected int getMaxCount() {
        return 3;
    }
}
