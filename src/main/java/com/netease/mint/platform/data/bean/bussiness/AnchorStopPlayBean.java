/*
 * Carries the figures reported when an anchor stops a broadcast: page views, income, live time and
 * a replay id, with plain accessors and a short toString.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.BaseBean;

public class AnchorStopPlayBean extends BaseBean {
    private int pvTotal;
    private int income;
    /**
     * Boxed Long, unlike the other numeric fields, so it stays null when not set rather than
     * defaulting to 0.
     */
    private Long liveTime;

    private long replayId;

    public int getPvTotal() {
        return pvTotal;
    }

    public void setPvTotal(int pvTotal) {
        this.pvTotal = pvTotal;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public Long getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(Long liveTime) {
        this.liveTime = liveTime;
    }

    public long getReplayId() {
        return replayId;
    }

    public void setReplayId(long replayId) {
        this.replayId = replayId;
    }

    @Override
    public String toString() {
        // replayId is not printed, and liveTime is wrapped in quotes even though it is a number,
        // e.g. liveTime='120', or liveTime='null' when unset.
        return "AnchorStopPlayBean{" +
                "pvTotal=" + pvTotal +
                ", income=" + income +
                ", liveTime='" + liveTime + '\'' +
                '}';
    }
}
