/*
 * Stay-time event for an article page. The docid and source come from the page bean, and the
 * column is the one current when the event is built, so a later column change does not alter it.
 */
package com.netease.newsreader.newarch.galaxy.bean;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseContentDurationEvent;
import com.netease.newsreader.newarch.news.detailpage.bean.NewsPageBean;

/**
 * 正文页停留时长事件
 */
public class NewsPageDurationEvent extends BaseContentDurationEvent {

    private String refer;

    private boolean related;

    private String from;

    private String tag;

    private long requestCode;

    public NewsPageDurationEvent(String refer, boolean related, NewsPageBean bean, String from, String tag, long requestCode) {
        // A null bean passes null for both the docid and the source instead of failing.
        super("doc", GalaxyUtils.getCurrentColumn(), bean != null ? bean.getDocid() : null, bean != null ? bean.getSource() : null, "");
        this.refer = refer;
        // Whether the page showed related reading
        this.related = related;
        this.from = from;
        this.tag = tag;
        // All five extra fields are set once here and have no setters.
        this.requestCode = requestCode;
    }

    @Override
    protected String getEventType() {
        return "_rvX";
    }

    @Override
    protected String getDurationType() {
        return "ui";
    }
}
