/*
 * Plain data holder for one subscribed column: a tid string, an enterPTime string and an int
 * pushSwitch, each with a plain getter and setter and no checks, and typed as an IPatchBean.
 */
package com.netease.nr.biz.subscribe.my.bean;

import com.netease.newsreader.newarch.bean.IPatchBean;

public class BeanMediaSubscribedColumn implements IPatchBean {
    private String tid;
    private String enterPTime;
    private int pushSwitch;
    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }


    public String getEnterPTime() {
        return enterPTime;
    }

    public void setEnterPTime(String enterPTime) {
        this.enterPTime = enterPTime;
    }

    public int getPushSwitch() {
        return pushSwitch;
    }

    public void setPushSwitch(int pushSwitch) {
        this.pushSwitch = pushSwitch;
    }
}
