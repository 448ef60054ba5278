/*
 * Pairs two live items for one row of a double-column list, a left one and a right one. The girl
 * category fragment reads the side that matches a click code and opens that item, and either side
 * may stay null.
 */
package com.netease.newsreader.newarch.news.list.live.bean;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class LiveItemBeanDouble implements IListBean, IPatchBean {

    private LiveItemBean mLiveLeft;

    private LiveItemBean mLiveRight;

    public LiveItemBean getLiveLeft() {
        return mLiveLeft;
    }

    public void setLiveLeft(LiveItemBean mLiveLeft) {
        this.mLiveLeft = mLiveLeft;
    }

    public LiveItemBean getLiveRight() {
        return mLiveRight;
    }

    public void setLiveRight(LiveItemBean mLiveRight) {
        this.mLiveRight = mLiveRight;
    }
}
