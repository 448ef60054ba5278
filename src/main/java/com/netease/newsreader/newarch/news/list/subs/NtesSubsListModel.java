/*
 * Caches the daily subscription recommendations from a news response in ConfigDefault as JSON, and
 * rebuilds them into a list extra block. cacheDailyRecommend must run before loadDailyRecommend
 * for fresh data, and the stored JSON is the only state the two share. ExtraSubsBean carries the
 * recommendations, the block's list position and a refresh id to the adapter.
 */
package com.netease.newsreader.newarch.news.list.subs;

import android.text.TextUtils;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.bean.IExtraBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.bean.SubsRecommendBean;
import com.netease.nr.base.config.ConfigDefault;

import java.util.Iterator;
import java.util.List;

public class NtesSubsListModel {

    public static void cacheDailyRecommend(NewsItemBean newsItemBean) {
        if (newsItemBean == null) {
            return;
        }

        // The old cache is cleared first, so a response with no valid recommendations leaves
        // nothing stored and loadDailyRecommend then returns null.
        ConfigDefault.removeDailyRecommendSubs();

        List<SubsRecommendBean> beanList = newsItemBean.getDingyue();
        if (beanList != null && !beanList.isEmpty()) {
            // Drops null entries and entries with an empty tid from the response's own list, in
            // place.
            Iterator<SubsRecommendBean> it = beanList.iterator();
            while (it.hasNext()) {
                SubsRecommendBean bean = it.next();
                if (bean == null || TextUtils.isEmpty(bean.getTid())) {
                    it.remove();
                }
            }
        }
        if (beanList != null && !beanList.isEmpty()) {
            String json = JsonUtils.toJson(CollectionUtils.toArray(beanList, SubsRecommendBean.class));
            if (!TextUtils.isEmpty(json)) {
                ConfigDefault.setDailyRecommendSubs(json);
            }
        }
    }

    public static ExtraSubsBean loadDailyRecommend() {

        ExtraSubsBean bean = null;

        // Nothing cached gives the empty default, which yields null.
        String json = ConfigDefault.getDailyRecommendSubs("");
        if (!TextUtils.isEmpty(json)) {
            bean = new ExtraSubsBean();
            SubsRecommendBean[] items = JsonUtils.fromJson(json, SubsRecommendBean[].class);
            if (items != null && items.length > 0) {
                List<SubsRecommendBean> list = CollectionUtils.toList(items);
                bean.setDailyRecommendSubs(list);
                // The block's location comes from the first item's position, defaulting to 10 when
                // not positive, then shifted by one: position 5 gives loc 6, and position 0 gives
                // loc 11.
                int pos = list.get(0).getPosition();
                if (pos <= 0) {
                    pos = 10;
                }

                pos++;
                bean.setLoc(pos);
                // A fresh timestamp on each load; the adapter falls back to it for the exposure
                // refresh id.
                bean.setRefreshId(String.valueOf(System.currentTimeMillis()));
            } else {
                // Stored JSON that parses to no items also yields null.
                bean = null;
            }
        }

        return bean;
    }

    /**
     * Daily recommendation list extra; getLoc reports its position through IExtraBean.
     */
    public static class ExtraSubsBean implements IExtraBean {
        private List<SubsRecommendBean> dailyRecommendSubs;
        private int recommendPos;
        private String fromID;
        private String refreshId;

        public List<SubsRecommendBean> getDailyRecommendSubs() {
            return dailyRecommendSubs;
        }

        public void setDailyRecommendSubs(List<SubsRecommendBean> dailyRecommendSubs) {
            this.dailyRecommendSubs = dailyRecommendSubs;
        }

        @Override
        public int getLoc() {
            return recommendPos;
        }

        public void setLoc(int recommendPos) {
            this.recommendPos = recommendPos;
        }

        public String getFromID() {
            return fromID;
        }

        public void setFromID(String fromID) {
            this.fromID = fromID;
        }

        public String getRefreshId() {
            return refreshId;
        }

        public void setRefreshId(String refreshId) {
            this.refreshId = refreshId;
        }
    }
}
