/*
 * Exposure event for comments shown inside an article page; it carries the column, referer and
 * maxev exactly as passed, and column duration is added when parameters are built.
 */
package com.netease.newsreader.newarch.galaxy.bean.comment;

import com.netease.newsreader.newarch.galaxy.support.GalaxyColumnField;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseColumnEvent;

/**
 * 评论在文章页面曝光事件
 */
public class CommentInArticleExposeEvent extends BaseColumnEvent {

    @GalaxyColumnField
    private String referer;

    @GalaxyColumnField
    private int maxev;

    public CommentInArticleExposeEvent(String column, String referer, int maxev) {
        this.column = column;
        this.referer = referer;
        this.maxev = maxev;
    }

    @Override
    protected String getEventType() {
        return "EVC";
    }
}
