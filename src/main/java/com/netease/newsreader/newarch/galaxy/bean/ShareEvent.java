/*
 * Share event carrying type, id and platform. The constructor writes the column from GalaxyUtils
 * into the inherited column field, so a later column change does not alter it.
 */
package com.netease.newsreader.newarch.galaxy.bean;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseColumnEvent;

/**
 * 分享事件
 */
public class ShareEvent extends BaseColumnEvent {

    private String type;

    private String id;

    private String platform;

    public ShareEvent(String type, String id, String platform) {
        this.column = GalaxyUtils.getCurrentColumn();
        this.type = type;
        this.id = id;
        this.platform = platform;
    }

    @Override
    protected String getEventType() {
        return "SHARE";
    }
}
