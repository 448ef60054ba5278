/*
 * Records a click on a related video, tagged with the column that is current at construction. auto
 * is marked GalaxyColumnField, so EventMapper writes it even when it is 0, while an empty id or
 * from is left out.
 */
package com.netease.newsreader.newarch.galaxy.bean.video;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseColumnEvent;
import com.netease.newsreader.newarch.galaxy.support.GalaxyColumnField;

/**
 * 相关视频点击事件
 */
public class RelativeVideoClickEvent extends BaseColumnEvent {

    private String id;

    private String from;

    @GalaxyColumnField
    private int auto;

    public RelativeVideoClickEvent(String id, String from, int auto) {
        this.column = GalaxyUtils.getCurrentColumn();
        this.id = id;
        this.from = from;
        this.auto = auto;
    }

    @Override
    protected String getEventType() {
        return "RELATIVE_VIDEO_CLICK";
    }
}
