/*
 * Carries one server-supplied current time for a timer-score task result, through a single plain
 * getter and setter pair.
 */
package com.netease.nr.biz.pc.score.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class TimerScoreTaskResultBean implements IGsonBean, IPatchBean {
    private long curTime;

    public long getCurTime() {
        return curTime;
    }

    public void setCurTime(long curTime) {
        this.curTime = curTime;
    }


}
