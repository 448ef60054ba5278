/*
 * Holds one detail entry tied to a fid string, with a long time, text content, an image URL and an
 * int type, all stored exactly as given.
 */
package com.netease.nr.base.db.tableManager;

public class BeanFeedbackDetail {

    private String fid;
    private long time;
    private String content;
    private String imgUrl;
    /**
     * time and type both read 0 until set, so an unfilled bean still looks like a valid time 0 and
     * type 0.
     */
    private int type;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
