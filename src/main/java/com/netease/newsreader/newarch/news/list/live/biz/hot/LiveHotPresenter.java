/*
 * Loads the header ad for the live hot list and pushes it into that fragment's header carousel.
 * start registers this presenter for the tag and position, then asks for the ad. stop unregisters
 * it, so start and stop must be called in pairs.
 */
package com.netease.newsreader.newarch.news.list.live.biz.hot;

import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.ad.AdProvider;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.news.list.base.NewsListPresenter;
import com.netease.nr.base.activity.BaseApplication;

import java.util.Collections;

/**
 * 直播热点头部的广告：列表的tag即广告位，取到的广告插入头部轮播
 */
public class LiveHotPresenter extends NewsListPresenter implements AdProvider.Listener {

    /**
     * 头部轮播广告的位置
     */
    private static final String HEADER_POSITION = "1";

    public LiveHotPresenter(LiveHotListFragment fragment, String tag) {
        super(fragment, tag);
    }

    @Override
    public void start() {
        AdManager adManager = BaseApplication.getInstance().getAdManager();
        // With no ad manager the list simply shows no header ad.
        if (adManager != null) {
            // Registered before loadAd, so a result that arrives straight away still finds the
            // listener.
            adManager.setListener(getTag(), HEADER_POSITION, this, 0);
            adManager.loadAd(getTag(), HEADER_POSITION, 0);
        }
    }

    @Override
    public void stop() {
        AdManager adManager = BaseApplication.getInstance().getAdManager();
        if (adManager != null) {
            adManager.removeListener(getTag(), HEADER_POSITION, this);
        }
    }

    @Override
    public void onAdLoaded(AdProvider adProvider) {
        // Ignores the callback when the fragment is not a LiveHotListFragment, because only that
        // type has insertHeaderItems.
        if (adProvider == null || !(getFragment() instanceof LiveHotListFragment)) {
            return;
        }
        AdItemBean ad = adProvider.fetchAd(HEADER_POSITION);
        if (ad != null) {
            ((LiveHotListFragment) getFragment()).insertHeaderItems(Collections.singletonList(ad));
        }
    }
}
