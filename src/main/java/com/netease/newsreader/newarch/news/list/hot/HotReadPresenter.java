/*
 * News list delegate for the recommendation list that declares three ad slots and feeds the ads
 * fetched for them into the list.
 */
package com.netease.newsreader.newarch.news.list.hot;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.netease.newsreader.newarch.ad.AdProvider;
import com.netease.newsreader.newarch.ad.AdUtils;
import com.netease.newsreader.newarch.news.list.base.NewsListDelegate;

public class HotReadPresenter extends NewsListDelegate {

    public HotReadPresenter(Fragment host, String pageTag) {
        super(host, pageTag);
    }

    @Override
    public String getLocationKey() {
        // These three slot ids must match the ones fetched in fillAdsFromData.
        return AdUtils.joinStrings(
                "200",
                "201",
                "202");
    }

    @Override
    protected void fillAdsFromData(AdProvider provider) {
        if (provider == null) {
            return;
        }
        // Ads are taken only when this list's category is non-empty and equals the provider's slot
        // id; otherwise, or with a null provider, the update is ignored. Each of the three fetches
        // is passed to onAdUpdated separately, in slot order.
        if (!TextUtils.isEmpty(getCategory()) && getCategory().equals(provider.getSlotId())) {
            onAdUpdated(provider.fetchAd("200"));
            onAdUpdated(provider.fetchAd("201"));
            onAdUpdated(provider.fetchAd("202"));
        }
    }
}
