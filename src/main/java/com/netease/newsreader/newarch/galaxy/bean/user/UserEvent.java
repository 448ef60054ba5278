/*
 * Records a generic user action as three strings, url, tag and type; the type field is a value in
 * the payload, apart from the fixed event type USER.
 */
package com.netease.newsreader.newarch.galaxy.bean.user;

import com.netease.newsreader.newarch.galaxy.bean.base.BaseEvent;

/**
 * 用户行为事件
 */
public class UserEvent extends BaseEvent {

    private String url;

    private String tag;

    private String type;

    public UserEvent(String url, String tag, String type) {
        this.url = url;
        this.tag = tag;
        this.type = type;
    }

    @Override
    protected String getEventType() {
        return "USER";
    }
}
