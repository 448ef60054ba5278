/*
 * Bubble event holding a name, an action and a type, all set once in the constructor. Only type
 * carries the @GalaxyColumnField mark, and getEventType always returns "BUBBLE".
 */
package com.netease.newsreader.newarch.galaxy.bean;

import com.netease.newsreader.newarch.galaxy.bean.base.BaseEvent;
import com.netease.newsreader.newarch.galaxy.support.GalaxyColumnField;

/**
 * 消息气泡曝光与点击事件
 */
public class BubbleActionEvent extends BaseEvent {

    private String name;

    private String action;

    @GalaxyColumnField
    private String type;

    public BubbleActionEvent(String name, String action, String type) {
        this.name = name;
        this.action = action;
        this.type = type;
    }

    @Override
    protected String getEventType() {
        return "BUBBLE";
    }
}
