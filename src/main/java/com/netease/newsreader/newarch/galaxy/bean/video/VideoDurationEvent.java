/*
 * Reports how long a video played, built on the base duration event with "video" and a column
 * given by the caller. position and percent are protected so VideoDurationStateEvent can fill them
 * in when it stops.
 */
package com.netease.newsreader.newarch.galaxy.bean.video;

import com.netease.newsreader.newarch.galaxy.bean.base.BaseContentDurationEvent;
import com.netease.newsreader.newarch.galaxy.support.GalaxyColumnField;

/**
 * 视频播放时长事件
 */
public class VideoDurationEvent extends BaseContentDurationEvent {

    /**
     * Marked GalaxyColumnField, so EventMapper writes a start position of 0; percent below is
     * marked the same way.
     */
    @GalaxyColumnField
    protected long position;

    private String url;

    private String from;

    @GalaxyColumnField
    protected float percent;

    public VideoDurationEvent(String id, long position, String url, String from, float percent, String column) {
        super("video", column, id, "", "");
        this.position = position;
        this.url = url;
        this.from = from;
        this.percent = percent;
    }

    @Override
    protected String getEventType() {
        return "_vvX";
    }

    @Override
    protected String getDurationType() {
        return "play";
    }
}
