/*
 * Records a tap on one login method on the login page, carrying the platform and a from string,
 * under the fixed type LOGIN.
 */
package com.netease.newsreader.newarch.galaxy.user;

import com.netease.newsreader.newarch.galaxy.bean.base.BaseEvent;

/**
 * 登录页登录方式点击事件
 */
public class LoginEvent extends BaseEvent {

    private String platform;

    private String from;

    public LoginEvent(String platform, String from) {
        this.platform = platform;
        this.from = from;
    }

    @Override
    protected String getEventType() {
        return "LOGIN";
    }
}
