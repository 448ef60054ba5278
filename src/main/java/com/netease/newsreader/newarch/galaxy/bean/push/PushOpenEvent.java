/*
 * Push open event holding the push id, the type and the bg flag, all set once in the constructor.
 * bg is the only field marked with @GalaxyColumnField.
 */
package com.netease.newsreader.newarch.galaxy.bean.push;

import com.netease.newsreader.newarch.galaxy.bean.base.BaseEvent;
import com.netease.newsreader.newarch.galaxy.support.GalaxyColumnField;

/**
 * 推送打开事件
 */
public class PushOpenEvent extends BaseEvent {

    private String id;

    @GalaxyColumnField
    private int bg;

    private String type;

    public PushOpenEvent(String id, int bg, String type) {
        this.id = id;
        // 1 when the app was in the background
        this.bg = bg;
        this.type = type;
    }

    @Override
    protected String getEventType() {
        return "PUSH_OPEN";
    }
}
