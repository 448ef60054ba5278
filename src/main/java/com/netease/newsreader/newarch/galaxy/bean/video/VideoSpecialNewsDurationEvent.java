/*
 * Times the stay on a video special page by passing "videospecial", the current column and the id
 * to the base duration event; requestCode rides along as a field, which EventMapper drops when it
 * is 0.
 */
package com.netease.newsreader.newarch.galaxy.bean.video;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseContentDurationEvent;

/**
 * 视频专题页停留时长事件
 */
public class VideoSpecialNewsDurationEvent extends BaseContentDurationEvent {

    private int requestCode;

    public VideoSpecialNewsDurationEvent(String id, int requestCode) {
        super("videospecial", GalaxyUtils.getCurrentColumn(), id, "", "");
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
