/*
 * Stay-time event for a picture set. The set id goes to the base class as the content id together
 * with the current column, while channel and page are kept here.
 */
package com.netease.newsreader.newarch.galaxy.bean;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseContentDurationEvent;

/**
 * 图集页停留时长事件
 */
public class PicDurationEvent extends BaseContentDurationEvent {

    private String channel;

    private int page;

    public PicDurationEvent(String channel, String setId, int page) {
        super("pic", GalaxyUtils.getCurrentColumn(), setId, "", "");
        this.channel = channel;
        // The furthest picture reached
        this.page = page;
    }

    @Override
    protected String getEventType() {
        return "_pvX";
    }

    @Override
    protected String getDurationType() {
        return "ui";
    }
}
