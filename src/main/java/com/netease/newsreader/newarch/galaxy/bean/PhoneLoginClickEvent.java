/*
 * Click event on the phone login page holding an action and where the user came from, both set in
 * the constructor.
 */
package com.netease.newsreader.newarch.galaxy.bean;

import com.netease.newsreader.newarch.galaxy.bean.base.BaseEvent;

/**
 * 手机号登录页点击事件
 */
public class PhoneLoginClickEvent extends BaseEvent {

    private String action;

    private String from;

    public PhoneLoginClickEvent(String action, String from) {
        this.action = action;
        this.from = from;
    }

    @Override
    protected String getEventType() {
        return "PHONE_LOGIN";
    }
}
