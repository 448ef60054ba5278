/*
 * Holds one comment on a discussion: its id, the author's name and avatar, an optional replied-to
 * name, the text and a long timestamp. Each field has a getter and a setter with no checks.
 * Instances sit in SubjectTalkItemBean's discussList.
 */
package com.netease.nr.biz.ask.subject.bean.comment;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 对一条讨论的评论；repliedUserName 不为空时是对另一条评论的回复
 */
public class SubjectCommentDiscussBean implements IGsonBean, IPatchBean {
    private String discussId;
    private String userName;
    private String userHeadPicUrl;
    /**
     * Check it with TextUtils.isEmpty rather than a plain null test, since a null test alone would
     * treat an empty string as a reply.
     */
    private String repliedUserName;
    private String content;
    private long cTime;

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadPicUrl() {
        return userHeadPicUrl;
    }

    public void setUserHeadPicUrl(String userHeadPicUrl) {
        this.userHeadPicUrl = userHeadPicUrl;
    }

    public String getRepliedUserName() {
        return repliedUserName;
    }

    public void setRepliedUserName(String repliedUserName) {
        this.repliedUserName = repliedUserName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCTime() {
        return cTime;
    }

    public void setCTime(long cTime) {
        this.cTime = cTime;
    }
}
