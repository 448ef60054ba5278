/*
 * A defriended entry in the comment list. It holds its string comment ids plus the same building
 * number and first-in-floor flag that NRCommentBean carries. Only the id list comes from the
 * constructor; the other two start at 0 and false.
 */
package com.netease.nr.biz.comment.beans;

import java.util.List;

/**
 * 评论页的拉黑item
 */
public class NRCommentDefriendBean extends NRBaseCommentBean {
    //组合跟帖id
    private List<String> commentIds;
    //楼栋数字
    private int borderNum;
    //楼层首个
    private boolean isFloorFirst;

    public NRCommentDefriendBean(List<String> commentIds) {
        this.commentIds = commentIds;
    }

    public int getBorderNum() {
        return borderNum;
    }

    public void setBorderNum(int borderNum) {
        this.borderNum = borderNum;
    }

    public List<String> getCommentIds() {
        return commentIds;
    }

    public void setCommentIds(List<String> commentIds) {
        this.commentIds = commentIds;
    }

    public boolean isFloorFirst() {
        return isFloorFirst;
    }

    public void setFloorFirst(boolean floorFirst) {
        isFloorFirst = floorFirst;
    }
}
