/*
 * Entrance click event: the entrance comes from the constructor, and city stays null unless
 * setCity is called.
 */
package com.netease.newsreader.newarch.galaxy.bean;

import com.netease.newsreader.newarch.galaxy.bean.base.BaseEvent;

/**
 * 入口点击事件
 */
public class EntranceEvent extends BaseEvent {

    private String entrance;

    private String city;

    public EntranceEvent(String entrance) {
        this.entrance = entrance;
    }

    @Override
    protected String getEventType() {
        return "ENTRANCE";
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public EntranceEvent setCity(String city) {
        this.city = city;
        return this;
    }
}
