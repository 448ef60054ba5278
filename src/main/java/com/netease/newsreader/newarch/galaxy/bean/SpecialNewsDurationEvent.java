/*
 * Stay-time event for a special page. The id and the column current at construction go to the base
 * class with the type "special", and the request code is kept here.
 */
package com.netease.newsreader.newarch.galaxy.bean;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseContentDurationEvent;

/**
 * 专题页停留时长事件
 */
public class SpecialNewsDurationEvent extends BaseContentDurationEvent {

    private int requestCode;

    public SpecialNewsDurationEvent(String id, int requestCode) {
        super("special", GalaxyUtils.getCurrentColumn(), id, "", "");
        this.requestCode = requestCode;
    }

    @Override
    protected String getEventType() {
        return "_svX";
    }

    @Override
    protected String getDurationType() {
        return "ui";
    }
}
