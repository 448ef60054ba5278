/*
 * Adds an ad list and a live-room list to a column header; the entries go to ColumnDataBean as its
 * header array.
 */
package com.netease.newsreader.newarch.bean;

import com.netease.newsreader.newarch.news.list.entertainment.LiveAdItemBean;

import java.util.List;

/**
 * Header of the entertainment column: the portal entries plus the ad banner and the live rooms.
 */
public class LiveEntranceBean extends ColumnDataBean<NewsItemBean.WapPortalEntity> {

    private List<LiveAdItemBean> adList;
    private List<MintLiveEntranceBean> mintLiveList;

    public LiveEntranceBean(List<IListBean> list, NewsItemBean.WapPortalEntity[] entries,
                            List<LiveAdItemBean> adList, List<MintLiveEntranceBean> mintLiveList) {
        super(list, entries);
        this.adList = adList;
        this.mintLiveList = mintLiveList;
    }

    public List<LiveAdItemBean> getAdList() {
        return adList;
    }

    public List<MintLiveEntranceBean> getMintLiveList() {
        return mintLiveList;
    }

    /**
     * With no ad list given the banner is left as it is.
     */
    public boolean isBannerHidden() {
        // Only a null list counts; an empty list returns false.
        return adList == null;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when rows, entries, ads and live rooms are all null or empty, so a single
        // live room keeps the header.
        return super.isEmpty() && (adList == null || adList.isEmpty())
                && (mintLiveList == null || mintLiveList.isEmpty());
    }
}
