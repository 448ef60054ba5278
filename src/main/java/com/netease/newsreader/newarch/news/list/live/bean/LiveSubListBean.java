/*
 * Holds two lists of subscribed host entries, one under the "review" key and one under the
 * "living" key. Gson fills both from keys named after the fields, and a missing key leaves that
 * list null.
 */
package com.netease.newsreader.newarch.news.list.live.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

public class LiveSubListBean implements IGsonBean,IPatchBean{

    private List<LiveSubItemBean> review;
    private List<LiveSubItemBean> living;

    public List<LiveSubItemBean> getReview() {
        return review;
    }

    public void setReview(List<LiveSubItemBean> review) {
        this.review = review;
    }

    public List<LiveSubItemBean> getLiving() {
        return living;
    }

    public void setLiving(List<LiveSubItemBean> living) {
        this.living = living;
    }
}
