/*
 * Holds one page of a sports news response: the news items plus an optional top match.
 */
package com.netease.nr.biz.subscribe.base.fragment.tabinfo.header;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;

import java.util.List;

public class SportsNewsListBean implements IGsonBean,IPatchBean {
    /**
     * If this is null or empty, the fragment's parser returns null, and topMatch is dropped along
     * with it.
     */
    private List<NewsItemBean> newList;
    private SportsMatchInfoBean topMatch;

    public List<NewsItemBean> getNewList() {
        return newList;
    }

    public void setNewList(List<NewsItemBean> newList) {
        this.newList = newList;
    }

    public SportsMatchInfoBean getTopMatch() {
        return topMatch;
    }

    public void setTopMatch(SportsMatchInfoBean topMatch) {
        this.topMatch = topMatch;
    }
}
