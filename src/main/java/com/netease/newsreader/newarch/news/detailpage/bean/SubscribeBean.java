/*
 * Subscription state for one reader id: two name strings plus a subscribed flag, settable through
 * either constructor or setters.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 订阅
 */
public class SubscribeBean implements IGsonBean, IPatchBean{

    private String readerId;

    private String tname;

    private String ename;

    private boolean subscribed;

    /**
     * Leaves every String field null and subscribed false.
     */
    public SubscribeBean(){

    }

    /**
     * Sets only the id and the flag; tname and ename stay null until their setters run.
     */
    public SubscribeBean(String readerId, boolean subscribed){
        this.readerId = readerId;
        this.subscribed = subscribed;
    }

    public String getReaderId() {
        return readerId;
    }

    public void setReaderId(String readerId) {
        this.readerId = readerId;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }
}
