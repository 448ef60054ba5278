/*
 * Event for liking a comment; at construction it captures the current column and a level label
 * chosen by AccountModel.isVip, so later account changes do not alter an existing instance.
 */
package com.netease.newsreader.newarch.galaxy.bean.comment;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseColumnEvent;
import com.netease.nr.biz.pc.account.AccountModel;

/**
 * 评论点赞事件
 */
public class CommentSupportEvent extends BaseColumnEvent {

    private String level;

    public CommentSupportEvent() {
        this.level = AccountModel.isVip() ? "VIP用户" : "普通用户";
        this.column = GalaxyUtils.getCurrentColumn();
    }

    @Override
    protected String getEventType() {
        return "TIE_DING";
    }
}
