/*
 * Stay-time event for one ask page. The constructor passes the type "ask", the column current at
 * construction and the given id to the base class, with the last two arguments empty.
 */
package com.netease.newsreader.newarch.galaxy.bean;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseContentDurationEvent;

/**
 * 问吧页停留时长事件
 */
public class AskDurationEvent extends BaseContentDurationEvent {

    public AskDurationEvent(String id) {
        super("ask", GalaxyUtils.getCurrentColumn(), id, "", "");
    }

    @Override
    protected String getEventType() {
        return "_qvX";
    }

    @Override
    protected String getDurationType() {
        return "ui";
    }
}
