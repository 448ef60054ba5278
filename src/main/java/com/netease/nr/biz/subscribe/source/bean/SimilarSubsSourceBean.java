/*
 * Data holder for one column in the similar-columns list, with plain getters and setters and no
 * logic. SimilarSubsAdapter reads tid, tname, ename, subnum and topic_icons from it. topicid, img
 * and hasIcon are stored but not read there.
 */
package com.netease.nr.biz.subscribe.source.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 相似订阅的源bean
 */
public class SimilarSubsSourceBean implements IGsonBean, IPatchBean {

    private String topicid;
    /**
     * Kept as text, and SimilarSubsAdapter treats exactly "0" as no count to show.
     */
    private String subnum;
    private String img;
    private String tname;
    private String ename;
    private boolean hasIcon;
    private String topic_icons;
    /**
     * Key used by SimilarSubsAdapter for subscription state, the icon URL and the subscribe
     * request; it is a separate field from topicid.
     */
    private String tid;

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public void setSubnum(String subnum) {
        this.subnum = subnum;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public void setHasIcon(boolean hasIcon) {
        this.hasIcon = hasIcon;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTopic_icons(String topic_icons) {
        this.topic_icons = topic_icons;
    }

    public String getTopicid() {
        return topicid;
    }

    public String getSubnum() {
        return subnum;
    }

    public String getImg() {
        return img;
    }

    public String getTname() {
        return tname;
    }

    public String getEname() {
        return ename;
    }

    public boolean isHasIcon() {
        return hasIcon;
    }

    public String getTid() {
        return tid;
    }

    public String getTopic_icons() {
        return topic_icons;
    }
}
