/*
 * Times the stay on a video detail page by passing "videodetail", the current column, the id and
 * two empty strings to the base duration event, with event type _vdvX and duration type ui.
 */
package com.netease.newsreader.newarch.galaxy.bean.video;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseContentDurationEvent;

/**
 * 视频详情页停留时长事件
 */
public class VideoDetailDurationEvent extends BaseContentDurationEvent {

    public VideoDetailDurationEvent(String id) {
        super("videodetail", GalaxyUtils.getCurrentColumn(), id, "", "");
    }

    @Override
    protected String getEventType() {
        return "_vdvX";
    }

    @Override
    protected String getDurationType() {
        return "ui";
    }
}
