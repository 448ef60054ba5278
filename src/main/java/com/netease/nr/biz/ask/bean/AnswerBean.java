/*
 * Holds one answer's data: ids, board, content text, specialist name and picture URL, support and
 * reply counts, a creation time and an animation flag. It is a plain mutable bean marked for Gson,
 * patching and Java serialization. Every accessor only reads or writes its own field, with no
 * checks or conversion.
 */
package com.netease.nr.biz.ask.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.io.Serializable;

public class AnswerBean implements IGsonBean, IPatchBean, Serializable {

    /**
     * Fixed version id, so serialized copies stay readable across compatible field changes; change
     * it only when old serialized forms must be refused.
     */
    private static final long serialVersionUID = 1L;
    private String answerId;
    private String board;
    private String commentId;
    //关联问题编号
    private String relatedQuestionId;
    private String content;
    private String specialistName;
    private String specialistHeadPicUrl;
    /**
     * Both counts stay 0 until they are set.
     */
    private int supportCount;
    private int replyCount;
    /**
     * Starts false and changes only through setSupportAnimate. It is not transient, so it is
     * serialized with the other fields.
     */
    private boolean supportAnimate = false;
    /**
     * Creation time stored as a long. The accessors use the CTime spelling, getCTime and setCTime.
     */
    private long cTime;

    public boolean isSupportAnimate() {
        return supportAnimate;
    }

    public void setSupportAnimate(boolean supportAnimate) {
        this.supportAnimate = supportAnimate;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getRelatedQuestionId() {
        return relatedQuestionId;
    }

    public void setRelatedQuestionId(String relatedQuestionId) {
        this.relatedQuestionId = relatedQuestionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSpecialistName() {
        return specialistName;
    }

    public void setSpecialistName(String specialistName) {
        this.specialistName = specialistName;
    }

    public String getSpecialistHeadPicUrl() {
        return specialistHeadPicUrl;
    }

    public void setSpecialistHeadPicUrl(String specialistHeadPicUrl) {
        this.specialistHeadPicUrl = specialistHeadPicUrl;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public long getCTime() {
        return cTime;
    }

    public void setCTime(long cTime) {
        this.cTime = cTime;
    }
}
