/*
 * Holds the four strings the subscription panel shows and acts on: a source tid, a display title,
 * an icon URL and an ename. Each string has a getter and a setter. The constructor takes them in
 * the order tid, title, icon, ename, which differs from the field order.
 */
package com.netease.nr.biz.video.detail;

import com.netease.newsreader.newarch.bean.IPatchBean;

public class SubsItemBean implements IPatchBean{
    private String iconUrl;
    private String subsTitle;
    private String tid;
    private String ename;

    public SubsItemBean(String tid, String title, String iconUrl, String ename){
        this.iconUrl = iconUrl;
        this.subsTitle = title;
        this.tid = tid;
        this.ename = ename;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSubsTitle() {
        return subsTitle;
    }

    public void setSubsTitle(String subsTitle) {
        this.subsTitle = subsTitle;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }
}
