/*
 * A comment entry in the comment list. It holds a numeric comment id, a list of string ids, the
 * comment content bean, the floor and building position, origin news info, lock info and a fake
 * flag. The constructor sets the id, the id list and the board id, and setters fill in the rest
 * afterward. Every accessor stores or returns references directly, with no checks.
 */
package com.netease.nr.biz.comment.beans;

import com.netease.nr.biz.tie.commentbean.CommentLockBean;
import com.netease.nr.biz.tie.commentbean.CommentNewsOrigBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;

import java.util.List;

/**
 * 评论页的评论item
 */
public class NRCommentBean extends NRBaseCommentBean {
    //跟帖id
    private long commentId;
    //组合跟帖id
    private List<String> commentIds;
    //单条跟帖内容
    private CommentSingleBean commentSingleBean;
    //楼层内第一条
    private boolean isFloorFirst;
    //楼栋数字
    private int borderNum;
    //评论原闻标题等信息
    private CommentNewsOrigBean commentOrigBean;
    //评论锁信息
    private CommentLockBean commentLockBean;
    //是否是假帖子
    private boolean isFake;

    /**
     * The board id goes through the inherited setter because that field is private to the base
     * class; docId, kind and itemType keep their base defaults until they are set.
     */
    public NRCommentBean(long commentId, String boardId, List<String> commentIds) {
        this.commentId = commentId;
        this.commentIds = commentIds;
        this.setBoardId(boardId);
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    /**
     * Returns the list reference passed to the constructor or setter, so later changes to the
     * caller's list show through here.
     */
    public List<String> getCommentIds() {
        return commentIds;
    }

    public void setCommentIds(List<String> commentIds) {
        this.commentIds = commentIds;
    }

    public int getBorderNum() {
        return borderNum;
    }

    public void setBorderNum(int borderNum) {
        this.borderNum = borderNum;
    }

    public void setFloorFirst(boolean floorFirst) {
        isFloorFirst = floorFirst;
    }

    public boolean isFloorFirst() {
        return isFloorFirst;
    }

    public void setCommentSingleBean(CommentSingleBean commentSingleBean) {
        this.commentSingleBean = commentSingleBean;
    }

    public CommentSingleBean getCommentSingleBean() {
        return commentSingleBean;
    }

    public CommentNewsOrigBean getCommentOrigBean() {
        return commentOrigBean;
    }

    public void setCommentOrigBean(CommentNewsOrigBean commentOrigBean) {
        this.commentOrigBean = commentOrigBean;
    }

    public CommentLockBean getCommentLockBean() {
        return commentLockBean;
    }

    public void setCommentLockBean(CommentLockBean commentLockBean) {
        this.commentLockBean = commentLockBean;
    }

    public void setFake(boolean fake) {
        isFake = fake;
    }

    public boolean isFake() {
        return isFake;
    }
}
