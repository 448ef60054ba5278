/*
 * Adds a star billboard to the column header that the parent builds from the list and the portal
 * entries.
 */
package com.netease.newsreader.newarch.bean;

import com.netease.nr.biz.pc.skin.bean.TopStarBean;

import java.util.List;

/**
 * Header of the film and music column: the portal entries plus the star billboard.
 */
public class TopStarData extends ColumnDataBean<NewsItemBean.WapPortalEntity> {

    private TopStarBean topStar;

    public TopStarData(List<IListBean> list, NewsItemBean.WapPortalEntity[] entries, TopStarBean topStar) {
        super(list, entries);
        this.topStar = topStar;
    }

    public TopStarBean getTopStar() {
        return topStar;
    }

    /**
     * The header is not empty while a billboard is present, even when the parent reports empty.
     */
    @Override
    public boolean isEmpty() {
        return super.isEmpty() && topStar == null;
    }
}
