/*
 * Records an exposure of related videos: the id and how many were shown, under a column the caller
 * passes in rather than the current one. count is not marked GalaxyColumnField, so EventMapper
 * drops it when it is 0.
 */
package com.netease.newsreader.newarch.galaxy.bean.video;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseColumnEvent;

/**
 * 相关视频曝光事件
 */
public class RelativeVideoShowEvent extends BaseColumnEvent {

    private String id;

    private int count;

    public RelativeVideoShowEvent(String column, String id, int count) {
        // The column of the related video, given by the caller; may be null
        this.column = column;
        this.id = id;
        this.count = count;
    }

    @Override
    protected String getEventType() {
        return "RELATIVE_VIDEO_SHOW";
    }
}
