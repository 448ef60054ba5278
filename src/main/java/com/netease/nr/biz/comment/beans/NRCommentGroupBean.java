/*
 * Carries a group header row for a comment list. The constructor fixes the title and passes kind
 * and item type to the base class setters. After that, content is the only value that can still
 * change.
 */
package com.netease.nr.biz.comment.beans;

import com.netease.nr.biz.comment.common.CommentsConfigs;

/**
 * 评论页的分组头: the title of a group (hot, newest, ...) and the text shown under it while the
 * group has no comments.
 */
public class NRCommentGroupBean extends NRBaseCommentBean {
    //分组标题
    private String title;
    //分组内容提示
    private String content;

    public NRCommentGroupBean(String title, CommentsConfigs.Kind kind, int itemType) {
        this.title = title;
        setKind(kind);
        setItemType(itemType);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
