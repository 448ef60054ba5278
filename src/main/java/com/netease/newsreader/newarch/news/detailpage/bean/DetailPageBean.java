/*
 * Result object of DetailPageRequest: the raw page JSON text plus the NewsPageBean parsed from it,
 * which may be null when parsing failed. It is Serializable as well as a data bean. lmodify is a
 * separate string that DetailPageRequest does not set.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.io.Serializable;

public class DetailPageBean implements IGsonBean, IPatchBean, Serializable {
    private String mPageData;
    private NewsPageBean mNewsPageBean;
    private String lmodify;

    public String getPageData() {
        return mPageData;
    }

    public void setPageData(String pageData) {
        this.mPageData = pageData;
    }

    public String getLmodify() {
        return lmodify;
    }

    public void setLmodify(String lmodify) {
        this.lmodify = lmodify;
    }

    public NewsPageBean getNewsPageBean() {
        return mNewsPageBean;
    }

    public void setNewsPageBean(NewsPageBean newsPageBean) {
        this.mNewsPageBean = newsPageBean;
    }
}
