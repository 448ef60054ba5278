/*
 * Stores a timer-score list response: an integer array of times, the server's current time and a
 * coin count. Each value has a plain getter and setter with no validation.
 */
package com.netease.nr.biz.pc.score.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class TimerScoreListResultBean implements IGsonBean,IPatchBean{
    //curTime:当前服务器时间，coin:目前金币
    private int[] timeList;
    private long curTime;
    private int coin;

    public int[] getTimeList() {
        return timeList;
    }

    public void setTimeList(int[] timeList) {
        this.timeList = timeList;
    }

    public long getCurTime() {
        return curTime;
    }

    public void setCurTime(long time) {
        this.curTime = time;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
