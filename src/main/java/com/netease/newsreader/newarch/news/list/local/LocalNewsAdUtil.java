/*
 * Caches the ad entries of a local news item in ConfigDefault as a JSON array and reads them back.
 * addLocalNewsAd first clears the old cache, tags each ad with a fixed column id and stores the
 * serialized list. getLocalNewsAd parses the stored string back into a list and returns null when
 * nothing is stored.
 */
package com.netease.newsreader.newarch.news.list.local;

import android.content.Context;
import android.text.TextUtils;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.bean.NewsHeaderFillerItemBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.nr.base.config.ConfigDefault;

import java.util.List;

/**
 * 本地新闻广告工具类
 */

public class LocalNewsAdUtil {
    // 缓存本地新闻广告
    public static void addLocalNewsAd(Context context, NewsItemBean newsItemBean) {
        // A null context or item returns before anything else runs, so the existing cache stays
        // untouched.
        if (context == null || newsItemBean == null) {
            return;
        }

        // The old cache is removed before the ads are checked, so an item with no ads leaves the
        // cache empty instead of keeping stale ads.
        ConfigDefault.removeLocalNewsAd();

        List<NewsHeaderFillerItemBean> ad = newsItemBean.getAd();
        if (ad != null && !ad.isEmpty()) {
            for(NewsHeaderFillerItemBean newsHeaderFillerItemBean: ad) {
                newsHeaderFillerItemBean.setColumnId("T1351840906470");
            }
            String jsonString = JsonUtils.toJson(CollectionUtils.toArray(ad, NewsHeaderFillerItemBean.class));
            if (!TextUtils.isEmpty(jsonString)) {
                ConfigDefault.setLocalNewsAD(jsonString);
            }
        }

    }

    public static List<NewsHeaderFillerItemBean> getLocalNewsAd() {
        String data = ConfigDefault.getLocaNewsAd("");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        List<NewsHeaderFillerItemBean> ad = CollectionUtils.toList(JsonUtils.fromJson(data, NewsHeaderFillerItemBean[].class));
        return ad;
    }
}
