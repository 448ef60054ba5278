/*
 * Banner click event in the personal center that keeps the position and the link, both as strings
 * set once.
 */
package com.netease.newsreader.newarch.galaxy.bean.reward;

import com.netease.newsreader.newarch.galaxy.bean.base.BaseEvent;

/**
 * 个人中心轮播图点击事件
 */
public class MainPersonBannerClick extends BaseEvent {

    private String pos;

    private String url;

    public MainPersonBannerClick(String pos, String url) {
        this.pos = pos;
        this.url = url;
    }

    @Override
    protected String getEventType() {
        return "PC_BANNER_CLICK";
    }
}
