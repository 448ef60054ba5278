/*
 * Serializable holder for one listed thread; it computes nothing, and the list and news bean are
 * stored by reference as given. The flags default to false and levelNum to 0 until set, and
 * screens mark threads through the setters, as ReplyMeFragment does with setFromReplyMe after
 * parsing.
 */
package com.netease.nr.biz.tie.commentbean;

import java.io.Serializable;
import java.util.List;

/**
 * A comment thread as it is listed: its floors from the first to the latest, the news it belongs to, how much of it
 * shows, whether it answers the user (replies to me) and the list row it is shown in.
 */
public class CommentBean implements Serializable {

    /**
     * TieRankFragment opens the floor that CommentUtils.getLatestComment picks from this list. The
     * list must be a serializable implementation for the bean to be written out.
     */
    private List<CommentSingleBean> commentList;
    /**
     * May be null; TieRankFragment ignores a tap on a thread without it.
     */
    private CommentNewsOrigBean commentNewsOrigBean;
    private int levelNum;
    private boolean expanding;
    private boolean hide;
    private boolean myCommentHidden;
    private boolean fromReplyMe;
    private int supportPosition;

    public List<CommentSingleBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentSingleBean> commentList) {
        this.commentList = commentList;
    }

    public CommentNewsOrigBean getCommentNewsOrigBean() {
        return commentNewsOrigBean;
    }

    public void setCommentNewsOrigBean(CommentNewsOrigBean commentNewsOrigBean) {
        this.commentNewsOrigBean = commentNewsOrigBean;
    }

    public int getLevelNum() {
        return levelNum;
    }

    public void setLevelNum(int levelNum) {
        this.levelNum = levelNum;
    }

    public boolean isExpanding() {
        return expanding;
    }

    public void setExpanding(boolean expanding) {
        this.expanding = expanding;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isMyCommentHidden() {
        return myCommentHidden;
    }

    public void setMyCommentHidden(boolean myCommentHidden) {
        this.myCommentHidden = myCommentHidden;
    }

    public boolean isFromReplyMe() {
        return fromReplyMe;
    }

    public void setFromReplyMe(boolean fromReplyMe) {
        this.fromReplyMe = fromReplyMe;
    }

    public void setSupportPosition(int supportPosition) {
        this.supportPosition = supportPosition;
    }
}
