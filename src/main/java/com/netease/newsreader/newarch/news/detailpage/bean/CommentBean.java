/*
 * Wraps a single CommentCountResultBean under the field name threadTotal, with a plain getter and
 * setter. It stays null until set or filled from JSON.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.biz.tie.commentbean.CommentCountResultBean;

public class CommentBean implements IGsonBean, IPatchBean {
    private CommentCountResultBean threadTotal;

    public CommentCountResultBean getThreadTotal() {
        return threadTotal;
    }

    public void setThreadTotal(CommentCountResultBean threadTotal) {
        this.threadTotal = threadTotal;
    }


}
