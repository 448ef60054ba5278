/*
 * Extends the shared comment-follow bean with the fields one recommendation card needs: vote
 * count, title of the commented article, creation time, comment text and the doc id that a title
 * tap opens. The adapter reads these alongside the inherited avatar link, nickname, comment count
 * and follow user id.
 */
package com.netease.nr.biz.pc.commentfollow.recommend;

import com.netease.nr.base.db.tableManager.BeanCommentFollow;

/**
 * 跟贴推荐列表的bean <br>
 */

public class BeanCommentFollowRecommend extends BeanCommentFollow {

    private int vote;   //点赞数
    private String docTitle;    //跟贴新闻标题
    /**
     * Kept as the raw string; the adapter turns it into display text with DateUtils2.formatTime.
     */
    private String createTime;  //创建时间
    private String commentContent;  //回贴的内容
    private String docId;   //跳转docId

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }
}
