/*
 * Plain mutable holder with a getter and setter pair per field and no checks, so any String field
 * can be null after parsing, while pushSwitch falls back to 0.
 */
package com.netease.nr.biz.subscribe.my.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 我的订阅列表中的一个订阅源：最新一篇文章（docid、title、ptime），以及本地记下的进入时间和推送开关
 */
public class BeanMySubscription implements IGsonBean, IPatchBean {

    /**
     * The fields carry no serialization annotations, so a reflection-based JSON mapper reads and
     * writes them under exactly these names, snake case included; renaming one changes the key it
     * maps to.
     */
    private String tid;
    private String tname;
    private String title;
    private String ename;
    private String ptime;
    private String docid;
    private String topic_icons;
    /**
     * An int rather than a boolean; it stays 0 when the data carries no value for it.
     */
    private int pushSwitch;
    /**
     * Kept as text, like ptime; nothing here parses or compares the two times.
     */
    private String enter_ptime;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getTopic_icons() {
        return topic_icons;
    }

    public void setTopic_icons(String topic_icons) {
        this.topic_icons = topic_icons;
    }

    public int getPushSwitch() {
        return pushSwitch;
    }

    public void setPushSwitch(int pushSwitch) {
        this.pushSwitch = pushSwitch;
    }

    public String getEnter_ptime() {
        return enter_ptime;
    }

    public void setEnter_ptime(String enter_ptime) {
        this.enter_ptime = enter_ptime;
    }
}
