/*
 * Holds one news item's per-user read state: whether and when it was read, its up and down votes
 * and three reaction votes, all kept as strings. Identity is the docid alone, so a set or map of
 * these beans keeps one entry per news item however its statuses differ.
 */
package com.netease.nr.base.read.bean;

import com.netease.newsreader.newarch.bean.IPatchBean;

public class ReadStatusBean implements IPatchBean {
    // 新闻ID
    private String docid;
    /**
     * Stays -1 until setId is called; nothing here derives it from docid.
     */
    private long id = -1;
    // 阅读状态
    private String readStatus;
    // 阅读时间
    private String readDate;
    // 顶踩状态
    private String upStatus;
    private String downStatus;

    /**
     * Reaction vote states, stored as strings like the other statuses and neither checked nor
     * parsed here.
     */
    private String boringVoteStatus;
    private String laughVoteStatus;
    private String likeVoteStatus;

    /**
     * Compares docid only and ignores id and every status, so two beans for the same news item are
     * equal even if one is marked read and the other is not; docid must be set before comparing.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ReadStatusBean bean = (ReadStatusBean) obj;
        return docid.equals(bean.docid);
    }

    /**
     * Matches equals by hashing docid alone; docid must be non-null before the bean goes into a
     * hash set or map.
     */
    @Override
    public int hashCode() {
        return docid.hashCode();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getReadDate() {
        return readDate;
    }

    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }

    public String getUpStatus() {
        return upStatus;
    }

    public void setUpStatus(String upStatus) {
        this.upStatus = upStatus;
    }

    public String getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(String downStatus) {
        this.downStatus = downStatus;
    }

    public String getBoringVoteStatus() {
        return boringVoteStatus;
    }

    public void setBoringVoteStatus(String boringVoteStatus) {
        this.boringVoteStatus = boringVoteStatus;
    }

    public String getLaughVoteStatus() {
        return laughVoteStatus;
    }

    public void setLaughVoteStatus(String laughVoteStatus) {
        this.laughVoteStatus = laughVoteStatus;
    }

    public String getLikeVoteStatus() {
        return likeVoteStatus;
    }

    public void setLikeVoteStatus(String likeVoteStatus) {
        this.likeVoteStatus = likeVoteStatus;
    }
}
