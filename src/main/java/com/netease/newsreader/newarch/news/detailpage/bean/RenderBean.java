/*
 * Holds three float measurements, page height, article height and maximum scroll top, with plain
 * accessors. The class does no unit conversion or consistency check between them, and each is 0
 * until set.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class RenderBean implements IGsonBean, IPatchBean {
    private float pageHeight;
    private float articleHeight;
    private float maxScrollTop;

    public float getArticleHeight() {
        return articleHeight;
    }

    public void setArticleHeight(float articleHeight) {
        this.articleHeight = articleHeight;
    }

    public float getMaxScrollTop() {
        return maxScrollTop;
    }

    public void setMaxScrollTop(float maxScrollTop) {
        this.maxScrollTop = maxScrollTop;
    }

    public float getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(float pageHeight) {
        this.pageHeight = pageHeight;
    }
}
