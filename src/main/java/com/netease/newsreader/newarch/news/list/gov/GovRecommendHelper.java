/*
 * Saves and restores the daily recommended subscriptions for the government-affairs column.
 * filterRecommendSubs takes the subscription list carried by a news item, drops entries without a
 * tid, and stores the rest as a JSON array in ConfigDefault. getRecommendSubsBean later reads that
 * JSON back and wraps it in an ExtraSubsBean that can be merged into the list. Every call to
 * filterRecommendSubs with a non-null item first clears the stored value, so a later read only
 * sees what that call saved.
 */
package com.netease.newsreader.newarch.news.list.gov;

import android.text.TextUtils;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.bean.SubsRecommendBean;
import com.netease.newsreader.newarch.news.list.subs.NtesSubsListModel;
import com.netease.nr.base.config.ConfigDefault;

import java.util.Iterator;
import java.util.List;

/**
 * 问政 每日推荐问政
 */

public class GovRecommendHelper {

    public static void filterRecommendSubs(NewsItemBean newsItemBean) {
        if (newsItemBean != null) {
            // The stored value is cleared before filtering, so an item whose list is null, empty
            // or has no valid entries leaves nothing stored rather than keeping an older set.
            ConfigDefault.removeGovRecommendSubs();

            List<SubsRecommendBean> dingyue = newsItemBean.getDingyue();
            if (dingyue != null && !dingyue.isEmpty()) {
                Iterator<SubsRecommendBean> iterator = dingyue.iterator();
                while (iterator.hasNext()) {
                    SubsRecommendBean next = iterator.next();
                    // An entry is kept only if it is non-null and has a non-empty tid; every other
                    // entry is removed from the list returned by getDingyue through the iterator.
                    if (next != null && !TextUtils.isEmpty(next.getTid())) {
                        continue;
                    }
                    iterator.remove();
                }
            }

            if (dingyue != null && !dingyue.isEmpty()) {
                String json = JsonUtils.toJson(CollectionUtils.toArray(dingyue, SubsRecommendBean.class));
                if (!TextUtils.isEmpty(json)) {
                    ConfigDefault.setGovRecommendSubs(json);
                }
            }
        }
    }

    public static NtesSubsListModel.ExtraSubsBean getRecommendSubsBean() {
        String json = ConfigDefault.getGovRecommendSubs("");
        if (!TextUtils.isEmpty(json)) {
            final NtesSubsListModel.ExtraSubsBean extraSubsBean = new NtesSubsListModel.ExtraSubsBean();
            extraSubsBean.setFromID("T1414142214384");

            // A null or empty parse result makes the method return null, and the bean built above
            // is dropped.
            SubsRecommendBean[] subsRecommendBeen = JsonUtils.fromJson(json, SubsRecommendBean[].class);
            if (subsRecommendBeen != null && subsRecommendBeen.length > 0) {

                List<SubsRecommendBean> dailyRecommendSubs = CollectionUtils.toList(subsRecommendBeen);
                extraSubsBean.setDailyRecommendSubs(dailyRecommendSubs);
                // The list position comes from the first entry only: a position of 5 gives loc 5,
                // while 0 or a negative value falls back to 10.
                extraSubsBean.setLoc(dailyRecommendSubs.get(0).getPosition() > 0 ? dailyRecommendSubs.get(0).getPosition() : 10);

                return extraSubsBean;
            }
        }
        return null;
    }

}
