/*
 * Describes a subscription source from the subscribe API. Gson fills every field; only the
 * subscriber count can be replaced afterwards.
 */
package com.netease.nr.biz.news.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * A subscription source as the subscribe api lists it (gson): its tid, name, ename, icon and
 * subscriber count.
 */
public class SubscribeItemBean implements IGsonBean, IPatchBean {

    private String tid;
    private String tname;
    private String ename;
    /**
     * Gson matches JSON keys to field names as written, so this reads "hasIcon" and the next
     * fields read "icon" and "topic_icons".
     */
    private boolean hasIcon;
    private String icon;
    private String topic_icons;
    /**
     * The count arrives as text, not as a number. setSubnum can replace it, for example after the
     * user subscribes.
     */
    private String subnum;

    public String getTid() {
        return tid;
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

    public String getIcon() {
        return icon;
    }

    public String getTopic_icons() {
        return topic_icons;
    }

    public String getSubnum() {
        return subnum;
    }

    /**
     * Stores the new count as given; it is not checked to be a number.
     */
    public void setSubnum(String subnum) {
        this.subnum = subnum;
    }
}
