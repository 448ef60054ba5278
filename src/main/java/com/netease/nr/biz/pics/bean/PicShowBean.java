/*
 * Holds a related set's summary as gson fills it. Every field is a string, including counts such
 * as imgsum and replynum, so callers parse them when they need numbers. All fields have setters
 * except clientcover, which only parsing fills.
 */
package com.netease.nr.biz.pics.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * A related picture set as the photo api lists it (gson): its id, name, covers, picture count,
 * date and reply count.
 */
public class PicShowBean implements IGsonBean, IPatchBean {

    private String setid;
    private String setname;
    private String cover;
    /**
     * clientcover and clientcover1 are separate fields, and this bean never chooses between them.
     */
    private String clientcover;
    private String clientcover1;
    /**
     * Kept as a string, so turning it into a number, and handling null or non-numeric text, is
     * left to callers.
     */
    private String imgsum;
    private String datetime;
    private String replynum;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getClientcover() {
        return clientcover;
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

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getReplynum() {
        return replynum;
    }

    public void setReplynum(String replynum) {
        this.replynum = replynum;
    }
}
