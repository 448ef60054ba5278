/*
 * Loads the headline list's ads, as HeadlineFocusLoader does, and can also add one placeholder ad
 * for an exchange app. The slot "10" ad is passed to the ad callback when loading finishes, and
 * the location "1" and "2" ads from a FOCUS2 provider are added at list positions 0 and 2.
 * loadExchangeApp adds an AdItemBean with DSP type 3 at the channel's configured location when no
 * loaded ad already uses that location. HeadlineAdapter shows that ad with ExchangeAdHolder, which
 * updates the display time and exposure count that this loader checks.
 */
package com.netease.newsreader.newarch.news.list.headline;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.ad.AdProvider;
import com.netease.newsreader.newarch.ad.AdUtils;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.news.list.base.BaseHeadlineLoader;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.exchange.ExchangeAppManager;
import com.netease.nr.biz.exchange.bean.ExchangeAppBean;
import com.netease.nr.biz.exchange.bean.ExchangeChannelPosBean;
import com.nt.topline.R;

import java.util.Iterator;

/**
 * 头条列表广告请求类，同时插入换量应用广告
 */

public class HeadlineExchangeLoader extends BaseHeadlineLoader {

    public HeadlineExchangeLoader(Fragment fragment, String headerColumnId) {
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
    protected void onDataRefreshed(AdProvider provider) {
        super.onDataRefreshed(provider);
    }

    @Override
    protected void onDataFetched(AdProvider provider) {
        // Only a provider whose slot id is FOCUS2 adds ads here, and it adds at most the two
        // location ads.
        if ("FOCUS2".equals(provider.getSlotId())) {
            addAd(provider.fetchAd("1"));
            addAd(provider.fetchAd("2"));
        }
    }

    @Override
    protected int getPositionOf(AdItemBean ad) {
        // Only FOCUS2 ads get a position: location "1" goes to 0, "2" goes to 2, and anything
        // else, including a null ad, gets -1.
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

    @Override
    protected void loadExchangeApp() {
        // With no host, loading is finished right away and no exchange ad is built.
        if (getHost() == null) {
            finishLoad();
        } else {
            AdItemBean blankAd;
            Iterator<AdItemBean> iterator;
            BaseApplication context = BaseApplication.getInstance();
            ExchangeAppBean.MsgBean appBean = ExchangeAppManager.getCachedAppBean();
            // If there is no cached app bean, or the bean is not marked for showing, the method
            // returns without adding anything and without calling finishLoad.
            if (appBean == null) {
                Logger.debug("NReader", "loadExchangeApp = " + appBean);
                return;
            } else if (!appBean.isShow()) {
                Logger.debug("NReader", "loadExchangeApp = not show");
                return;
            }
            long exchangeShowTime = ConfigDefault.getExchangeShowTime(0);
            int exchangeExposed = ConfigDefault.getExchangeExposed(0);
            // Two days is 172,800,000 ms. For example, if the ad was first shown 50 hours ago and
            // has 4 exposures, the exchange config is cleared and nothing is added; with 3
            // exposures, or with no stored show time, loading goes on.
            if (exchangeShowTime != 0 && System.currentTimeMillis() - exchangeShowTime > 2 * 24 * 60 * 60 * 1000L
                    && exchangeExposed > 3) {
                ExchangeAppManager.clearExchangeConfig();
                return;
            }
            Logger.info("NReader", "loadExchangeApp = " + appBean.toString());

            ExchangeChannelPosBean.MsgBean channelPosBean = ExchangeAppManager.getChannelPosBean();
            if (channelPosBean == null) {
                return;
            }
            int location = channelPosBean.getLocation();
            // Without channel position data, or with a location of zero or less, no placeholder is
            // added.
            if (location <= 0) {
                return;
            }
            // The loop ends in one of two ways: it breaks when some ad already has the same loc,
            // and then nothing is added, or it runs out of ads, and then the placeholder is built
            // and the method returns.
            iterator = getAds().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    // 没有底稿
                    blankAd = new AdItemBean();
                    // The title is the download message when the app is not installed and the
                    // update message when it is.
                    if (!ExchangeAppManager.isAppInstalled(context, appBean)) {
                        blankAd.setTitle(appBean.getDownloadMsg());
                    } else {
                        blankAd.setTitle(appBean.getUpdateMsg());
                    }
                    blankAd.setImgUrl(appBean.getImage());
                    String displayTag = channelPosBean.getTag();
                    if (TextUtils.isEmpty(displayTag)) {
                        // When the channel gives no tag, a string resource is used as the tag
                        // instead.
                        displayTag = context.getString(R.string.p4);
                    }
                    blankAd.setLoc(location);
                    blankAd.setTag(displayTag);
                    // DSP type 3 is what makes HeadlineAdapter give this ad view type 51, and the
                    // app bean set as the native payload is what ExchangeAdHolder launches when
                    // clicked.
                    blankAd.setDspType(3);
                    blankAd.setDspNative(appBean);
                    blankAd.setAdId("qdhl_" + appBean.getAppId());
                    blankAd.setRefreshId(appBean.getRefreshId());

                    // The placeholder is added to the loader's own ad list, so at most one is
                    // added per call.
                    getAds().add(blankAd);
                    return;
                }

                AdItemBean ad = iterator.next();
                if (null != ad && ad.getLoc() == location) {
                    break;
                }
            } // while
        } // else
    } // loadExchangeApp
}
