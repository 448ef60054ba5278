/*
 * Banner exposure event with the same position and link fields as the click event; only its event
 * type differs.
 */
package com.netease.newsreader.newarch.galaxy.bean.reward;

import com.netease.newsreader.newarch.galaxy.bean.base.BaseEvent;

/**
 * 个人中心轮播图曝光事件
 */
public class MainPersonBannerShow extends BaseEvent {

    private String pos;

    private String url;

    public MainPersonBannerShow(String pos, String url) {
        this.pos = pos;
        this.url = url;
    }

    @Override
    protected String getEventType() {
        return "PC_BANNER_SHOW";
    }
}
