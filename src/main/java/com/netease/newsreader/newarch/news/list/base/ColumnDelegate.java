/*
 * Adds in-feed ads to the list ad delegate. Answers for the extra key are filtered, shifted by
 * lastNewsIndex and gathered in extraAds, and every arrival dispatches all ads gathered since the
 * last refresh. Callers must call setRefreshCount on a refresh and setLastNewsIndex before each
 * later page, or the offsets are wrong. Providers for other keys fall through to NewsListDelegate.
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
 * The ad delegate of recommend columns: besides the header ads it loads in-feed ads for every
 * page. An in-feed ad's loc counts from the start of its page, so it is moved behind the news the
 * list already had, and ads beyond the page's size are dropped.
 */
public class ColumnDelegate extends NewsListDelegate {

    private final List<AdItemBean> extraAds = new ArrayList<>();
    private int refreshCount;
    private int lastNewsIndex;

    public ColumnDelegate(Fragment host, String pageTag) {
        super(host, pageTag);
    }

    @Override
    protected String buildExtraKey() {
        return AdUtils.joinStrings("1", "2");
    }

    /**
     * A refresh starts the in-feed ads over; count is the size of the refreshed page.
     */
    public void setRefreshCount(int count) {
        refreshCount = count;
        lastNewsIndex = 0;
        extraAds.clear();
    }

    /**
     * The number of news items before the page being loaded.
     */
    public void setLastNewsIndex(int index) {
        lastNewsIndex = index;
    }

    @Override
    public void onAdLoaded(AdProvider provider) {
        if (provider != null && getFragment() != null && TextUtils.equals(getCategory(), provider.getSlotId())
                && TextUtils.equals(getExtraKey(), provider.getSlotName())) {
            for (String location : getExtraKey().split(",")) {
                AdItemBean ad = provider.fetchAd(location);
                // An ad already in extraAds is skipped, so a repeated answer does not place it
                // twice.
                if (ad == null || AdUtils.hasDsp(ad) || extraAds.contains(ad)) {
                    continue;
                }
                // Example with refreshCount 10 and lastNewsIndex 20: loc 3 becomes 23, while loc
                // 12 and loc 0 are dropped. With refreshCount 0 there is no upper limit.
                if (ad.getLoc() <= 0 || (refreshCount > 0 && ad.getLoc() > refreshCount)) {
                    continue;
                }
                ad.setLoc(lastNewsIndex + ad.getLoc());
                extraAds.add(ad);
            }
            // A copy is passed, so later changes to extraAds, such as the clear on refresh, don't
            // reach the list handed on.
            dispatchAds(new ArrayList<>(extraAds));
            return;
        }
        super.onAdLoaded(provider);
    }

    @Override
    protected void release() {
        super.release();
        extraAds.clear();
    }
}
