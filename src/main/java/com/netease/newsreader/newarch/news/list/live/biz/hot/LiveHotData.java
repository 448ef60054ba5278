/*
 * Holds the content of the live hot list's header: headline items, subscription items, special ads
 * and a subscription summary, all set by the list fragment after a refresh and read by the header
 * holder.
 */
package com.netease.newsreader.newarch.news.list.live.biz.hot;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.news.list.live.bean.LiveHotSubItemBean;
import com.netease.newsreader.newarch.news.list.live.bean.LiveSpecialAdBean;
import com.netease.newsreader.newarch.news.list.live.bean.LiveSubSummaryBean;

import java.util.List;

public class LiveHotData {
    private List<IListBean> list;  //直播头条
    private List<LiveHotSubItemBean> subItems;  //直播订阅
    private List<LiveSpecialAdBean> specialAds;
    private LiveSubSummaryBean summary;

    public List<IListBean> getList() {
        return list;
    }

    public void setList(List<IListBean> list) {
        this.list = list;
    }

    public void setSubItems(List<LiveHotSubItemBean> subItems) {
        this.subItems = subItems;
    }

    public List<LiveSpecialAdBean> getSpecialAds() {
        return specialAds;
    }

    public void setSpecialAds(List<LiveSpecialAdBean> specialAds) {
        this.specialAds = specialAds;
    }

    public LiveSubSummaryBean getSummary() {
        return summary;
    }

    public void setSummary(LiveSubSummaryBean summary) {
        this.summary = summary;
    }

    /**
     * Reports empty only when every part is absent: each list is null or has no elements and the
     * summary is null. A single special ad alone is enough to make it non-empty.
     */
    public boolean isEmpty() {
        return  (list == null || list.isEmpty())
                && (specialAds == null || specialAds.isEmpty())
                && (subItems == null || subItems.isEmpty())
                && summary == null;
    }
}
