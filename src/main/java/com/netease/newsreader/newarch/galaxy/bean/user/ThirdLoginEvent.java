/*
 * Records a tap on a third-party quick login, carrying the platform and a from string, under the
 * fixed type THIRD_LOGIN.
 */
package com.netease.newsreader.newarch.galaxy.bean.user;

import com.netease.newsreader.newarch.galaxy.bean.base.BaseEvent;

/**
 * 第三方快捷登录点击事件
 */
public class ThirdLoginEvent extends BaseEvent {

    private String platform;

    private String from;

    public ThirdLoginEvent(String platform, String from) {
        this.platform = platform;
        this.from = from;
    }

    @Override
    protected String getEventType() {
        return "THIRD_LOGIN";
    }
}
