/*
 * Holds a sign-in box response: a sign flag, a sign count, a last open time, an integer sign list
 * and the server time. Every member is a plain getter or setter with no checks or derived values.
 */
package com.netease.nr.biz.pc.score.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 新闻签到箱子
 */
public class SignBoxResultBean implements IGsonBean, IPatchBean {
    private boolean signFlag;
    private int signCount;
    private long lastOpenTime;
    /**
     * The getter and setter pass this array by reference, so a caller that edits the returned
     * array also changes the bean's contents.
     */
    private int[] signList;

    private long time;//当前服务器时间  --时间戳。

    public int[] getSignList() {
        return signList;
    }

    public void setSignList(int[] signList) {
        this.signList = signList;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public boolean isSignFlag() {
        return signFlag;
    }

    public void setSignFlag(boolean signFlag) {
        this.signFlag = signFlag;
    }

    public long getLastOpenTime() {
        return lastOpenTime;
    }

    public void setLastOpenTime(long lastOpenTime) {
        this.lastOpenTime = lastOpenTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

}
