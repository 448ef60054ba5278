/*
 * Event for a news list refresh, recording the column current at construction and the given type;
 * column duration is added when parameters are built.
 */
package com.netease.newsreader.newarch.galaxy.bean.list;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseColumnEvent;

/**
 * 新闻列表刷新事件
 */
public class NewsListRefreshEvent extends BaseColumnEvent {

    private String type;

    public NewsListRefreshEvent(String type) {
        this.column = GalaxyUtils.getCurrentColumn();
        this.type = type;
    }

    @Override
    protected String getEventType() {
        return "REFRESH_CLICK";
    }
}
