/*
 * Event for posting a comment, recording the given id and from and taking the column current at
 * construction.
 */
package com.netease.newsreader.newarch.galaxy.bean.comment;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.support.GalaxyColumnField;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseColumnEvent;

/**
 * 评论发表事件
 */
public class CommentPostEvent extends BaseColumnEvent {

    private String id;

    private String from;

    @GalaxyColumnField
    private int type;

    public CommentPostEvent(String id, String from, String type) {
        this.id = id;
        this.column = GalaxyUtils.getCurrentColumn();
        this.from = from;
        // 弹幕为 1，其余为 0
        this.type = "danmu".equals(type) ? 1 : 0;
    }


    @Override
    protected String getEventType() {
        return "TIE_POST";
    }
}
