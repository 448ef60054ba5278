/*
 * Click event on the not-interested popup. It keeps the action and fills the inherited column
 * field with the column current when the event is created.
 */
package com.netease.newsreader.newarch.galaxy.bean;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseColumnEvent;

/**
 * 不感兴趣弹窗点击事件
 */
public class UnlikePopupClickEvent extends BaseColumnEvent {

    private String action;

    public UnlikePopupClickEvent(String action) {
        this.column = GalaxyUtils.getCurrentColumn();
        this.action = action;
    }

    @Override
    protected String getEventType() {
        return "UNLIKE";
    }
}
