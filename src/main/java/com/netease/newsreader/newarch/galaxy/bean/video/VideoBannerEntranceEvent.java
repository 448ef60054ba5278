/*
 * Records a tap on a banner entrance in the video channel, carrying its title and the column that
 * is current when the event is built.
 */
package com.netease.newsreader.newarch.galaxy.bean.video;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseColumnEvent;

/**
 * 视频频道 banner 入口点击事件
 */
public class VideoBannerEntranceEvent extends BaseColumnEvent {

    private String title;

    public VideoBannerEntranceEvent(String title) {
        this.column = GalaxyUtils.getCurrentColumn();
        this.title = title;
    }

    @Override
    protected String getEventType() {
        return "VIDEO_BANNER";
    }
}
