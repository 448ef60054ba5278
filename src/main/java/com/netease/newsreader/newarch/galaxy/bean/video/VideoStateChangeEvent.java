/*
 * Records a change in a video's play state: the action name, with the position and duration at
 * that moment, under the current column. Only position is marked GalaxyColumnField, so a position
 * of 0 is still sent while a duration of 0 is dropped.
 */
package com.netease.newsreader.newarch.galaxy.bean.video;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseColumnEvent;
import com.netease.newsreader.newarch.galaxy.support.GalaxyColumnField;

/**
 * 视频播放状态变化事件
 */
public class VideoStateChangeEvent extends BaseColumnEvent {

    private String id;

    private String action;

    @GalaxyColumnField
    private long position;

    private long duration;

    public VideoStateChangeEvent(String id, String action, long position, long duration) {
        this.column = GalaxyUtils.getCurrentColumn();
        this.id = id;
        this.action = action;
        this.position = position;
        this.duration = duration;
    }

    @Override
    protected String getEventType() {
        return "VIDEO_STATE";
    }
}
