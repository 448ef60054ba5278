/*
 * Records the opening of the share box for one item id, under the fixed event type SHARE_BOX.
 */
package com.netease.newsreader.newarch.galaxy.bean.user;

import com.netease.newsreader.newarch.galaxy.bean.base.BaseEvent;

/**
 * 分享盒子打开事件
 */
public class ShareBoxEvent extends BaseEvent {

    private String id;

    public ShareBoxEvent(String id) {
        this.id = id;
    }

    @Override
    protected String getEventType() {
        return "SHARE_BOX";
    }
}
