/*
 * Message-page event that carries one action string, set in the constructor and never changed
 * afterwards.
 */
package com.netease.newsreader.newarch.galaxy.bean;

import com.netease.newsreader.newarch.galaxy.bean.base.BaseEvent;

/**
 * 我的消息操作事件
 */
public class MyMessageActionEvent extends BaseEvent {

    private String action;

    public MyMessageActionEvent(String action) {
        this.action = action;
    }

    @Override
    protected String getEventType() {
        return "MY_MESSAGE";
    }
}
