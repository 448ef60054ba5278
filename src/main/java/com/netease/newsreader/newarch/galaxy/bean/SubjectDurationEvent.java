/*
 * Stay-time event for a subject page that adds no fields of its own: everything goes to the base
 * class as the type "subject", the current column and the given id.
 */
package com.netease.newsreader.newarch.galaxy.bean;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseContentDurationEvent;

/**
 * 话题页停留时长事件
 */
public class SubjectDurationEvent extends BaseContentDurationEvent {

    public SubjectDurationEvent(String id) {
        super("subject", GalaxyUtils.getCurrentColumn(), id, "", "");
    }

    @Override
    protected String getEventType() {
        return "_dvX";
    }

    @Override
    protected String getDurationType() {
        return "ui";
    }
}
