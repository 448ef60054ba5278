/*
 * Holds one discussion under a subject and is the element type of SubjectDetailBean's hotList and
 * latestList. The server's fields come in through the setters or through direct mapping, and
 * discussList nests the comments attached to the talk. Two more flags, contentExpanded and
 * supportedAnimation, are set by the screen. They are not part of the response data and start
 * false on every new instance.
 */
package com.netease.nr.biz.ask.subject.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.biz.ask.subject.bean.comment.SubjectCommentDiscussBean;

import java.util.List;

/**
 * 话题下的一条讨论：发言人、内容、图片（只有一张时 ext 给出它的宽高）、评论和赞的数目；
 * contentExpanded 和 supportedAnimation 只在本地记录展开状态和是否播放点赞动画
 */
public class SubjectTalkItemBean implements IGsonBean, IListBean, IPatchBean {
    private String talkId;
    private String subjectId;
    private String subjectName;
    private String userName;
    private String userHeadPicUrl;
    private String content;
    /**
     * picurl may be null or empty, so readers check its size before using ext. For example, a 600
     * by 400 picture gives a height-to-width ratio of 400/600. With ext null or a width of 0, no
     * ratio can be worked out.
     */
    private List<String> picurl;
    private ExtBean ext;
    private long cTime;
    /**
     * The setters overwrite without bounds checks. A caller adding one like passes
     * getSupportCount() + 1, so 12 becomes 13, and nothing here stops a count from going negative.
     */
    private int discussCount;
    private int supportCount;
    /**
     * discussList and discussCount are separate fields, and nothing here keeps the list size equal
     * to the count.
     */
    private List<SubjectCommentDiscussBean> discussList;
    /**
     * Both flags are transient, so any serializer that honours the modifier leaves them out. Their
     * values live only in this instance and reset to false when a fresh copy is built from
     * response data.
     */
    private transient boolean contentExpanded;
    private transient boolean supportedAnimation;

    public String getTalkId() {
        return talkId;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPicurl() {
        return picurl;
    }

    public void setPicurl(List<String> picurl) {
        this.picurl = picurl;
    }

    public ExtBean getExt() {
        return ext;
    }

    public void setExt(ExtBean ext) {
        this.ext = ext;
    }

    public long getCTime() {
        return cTime;
    }

    public void setCTime(long cTime) {
        this.cTime = cTime;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public void setDiscussCount(int discussCount) {
        this.discussCount = discussCount;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public List<SubjectCommentDiscussBean> getDiscussList() {
        return discussList;
    }

    public void setDiscussList(List<SubjectCommentDiscussBean> discussList) {
        this.discussList = discussList;
    }

    public boolean isContentExpanded() {
        return contentExpanded;
    }

    public void setContentExpanded(boolean contentExpanded) {
        this.contentExpanded = contentExpanded;
    }

    public boolean isSupportedAnimation() {
        return supportedAnimation;
    }

    public void setSupportedAnimation(boolean supportedAnimation) {
        this.supportedAnimation = supportedAnimation;
    }

    /**
     * Both sizes read 0 when absent.
     */
    public static class ExtBean implements IGsonBean, IPatchBean {
        private int picWidth;
        private int picHeight;

        public int getPicWidth() {
            return picWidth;
        }

        public void setPicWidth(int picWidth) {
            this.picWidth = picWidth;
        }

        public int getPicHeight() {
            return picHeight;
        }

        public void setPicHeight(int picHeight) {
            this.picHeight = picHeight;
        }
    }
}
