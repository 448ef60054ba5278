/*
 * Plain data holder for one picture set. Each getter and setter reads or assigns its field
 * directly, with no checks and no derived values. The counts imgsum and replynum and the datetime
 * are held as strings, and nothing here parses them into numbers.
 */
package com.netease.newsreader.newarch.bean;

import java.util.List;

/**
 * One picture set of a photo column list.
 */
public class PhotoSetBean implements IGsonBean, IPatchBean {

    /**
     * All fields stay null until they are set.
     */
    private String setid;
    private String setname;
    private String clientcover;
    private String clientcover1;
    private String imgsum;
    private String replynum;
    private String datetime;
    /**
     * setPics stores the given list itself, not a copy, so later changes to that list show through
     * getPics; a null list is kept as null.
     */
    private List<String> pics;
    private String refreshId;

    public String getSetid() {
        return setid;
    }

    public void setSetid(String setid) {
        this.setid = setid;
    }

    public String getSetname() {
        return setname;
    }

    public void setSetname(String setname) {
        this.setname = setname;
    }

    public String getClientcover() {
        return clientcover;
    }

    public void setClientcover(String clientcover) {
        this.clientcover = clientcover;
    }

    public String getClientcover1() {
        return clientcover1;
    }

    public void setClientcover1(String clientcover1) {
        this.clientcover1 = clientcover1;
    }

    public String getImgsum() {
        return imgsum;
    }

    public void setImgsum(String imgsum) {
        this.imgsum = imgsum;
    }

    public String getReplynum() {
        return replynum;
    }

    public void setReplynum(String replynum) {
        this.replynum = replynum;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getRefreshId() {
        return refreshId;
    }

    public void setRefreshId(String refreshId) {
        this.refreshId = refreshId;
    }
}
