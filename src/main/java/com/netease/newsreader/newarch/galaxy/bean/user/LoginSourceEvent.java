/*
 * Records where a login was started from, as one from string under the fixed type LOGIN_SOURCE.
 */
package com.netease.newsreader.newarch.galaxy.bean.user;

import com.netease.newsreader.newarch.galaxy.bean.base.BaseEvent;

/**
 * 登录来源事件
 */
public class LoginSourceEvent extends BaseEvent {

    private String from;

    public LoginSourceEvent(String from) {
        this.from = from;
    }

    @Override
    protected String getEventType() {
        return "LOGIN_SOURCE";
    }
}
