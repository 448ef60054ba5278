/*
 * Header bean for the sports list. It holds the base column data, the raw SportsExtraData, and a
 * mutable followed flag that decides which of two header views is shown.
 */
package com.netease.newsreader.newarch.news.list.sports;

import com.netease.newsreader.newarch.bean.ColumnDataBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.news.list.sports.data.SportsExtraData;

import java.util.List;

public class SportsListBean extends ColumnDataBean<SportsExtraData.Match> {
    private SportsExtraData extraData;
    private boolean followed;

    public SportsListBean(List<IListBean> data, SportsExtraData.Match[] matches, SportsExtraData extraData, boolean followed) {
        super(data, matches);
        this.extraData = extraData;
        this.followed = followed;
    }

    public SportsExtraData getExtraData() {
        return extraData;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when the base data is empty and there are no leagues. Example: no list items
        // but two leagues gives false, so the header still counts as content.
        return super.isEmpty() && (!LiveValueUtils.isNotNull(extraData) || !LiveValueUtils.hasItems(extraData.getLeagues()));
    }
}
