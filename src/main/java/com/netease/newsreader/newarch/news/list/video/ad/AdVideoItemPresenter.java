/*
 * News list delegate for video channels that passes on only ads whose normal style is 10 or 13.
 */
package com.netease.newsreader.newarch.news.list.video.ad;

import android.support.v4.app.Fragment;

import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.news.list.base.NewsListDelegate;

public class AdVideoItemPresenter extends NewsListDelegate {

    public AdVideoItemPresenter(Fragment fragment, String channel) {
        super(fragment, channel);
    }

    /**
     * 只处理样式为10或13的广告
     */
    @Override
    protected void placeAd(AdItemBean item) {
        // Null items and any other style are dropped without notice and never reach the base
        // placement.
        if (null != item) {
            int subStyle = item.getNormalStyle();
            if (subStyle == 10 ||
                    subStyle == 13) {
                super.placeAd(item);
            }
        }
    }
}
