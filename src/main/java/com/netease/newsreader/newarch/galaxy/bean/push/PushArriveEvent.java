/*
 * Push arrival event with an id, a type, a platform and an int state, all set once by the
 * constructor. Only state is marked with @GalaxyColumnField.
 */
package com.netease.newsreader.newarch.galaxy.bean.push;

import com.netease.newsreader.newarch.galaxy.bean.base.BaseEvent;
import com.netease.newsreader.newarch.galaxy.support.GalaxyColumnField;

/**
 * 推送到达事件
 */
public class PushArriveEvent extends BaseEvent {

    private String id;

    private String type;

    private String plat;

    @GalaxyColumnField
    private int state;

    public PushArriveEvent(String id, String type, String plat, int state) {
        this.id = id;
        this.type = type;
        this.plat = plat;
        this.state = state;
    }

    @Override
    protected String getEventType() {
        return "PUSH_ARRIVE";
    }
}
