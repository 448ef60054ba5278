package com.netease.nr.biz.tie.commentbean;

import java.io.Serializable;
import java.util.List;

/**
 * A comment thread as it is listed: its floors from the first to the latest, the news it belongs to and how much of it shows.
 */
public class CommentBean implements Serializable {

    private List<CommentSingleBean> commentList;
    private CommentNewsOrigBean commentNewsOrigBean;
    private int levelNum;
    private boolean expanding;
    private boolean hide;
    private boolean myCommentHidden;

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
}
