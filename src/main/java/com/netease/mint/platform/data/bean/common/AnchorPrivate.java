/*
 * Holds an anchor's private record as a serializable bean: a level, score, signing type and time,
 * creation time, identity card number and the anchorBean value. Each is a plain field behind a
 * getter and setter, with no validation or derived state. Numeric fields stay 0 and identityCard
 * stays null until they are set.
 */
package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

public class AnchorPrivate extends BaseBean implements Serializable {
    /**
     * Stored and returned unchanged; no accessor combines it with the other fields.
     */
    private long anchorBean;
    /**
     * 1-普通主播，2-签约主播，3-签约游戏主播,4-黑名单
     */
    private int anchorLevel;
    /**
     * A long with no bounds check, so any value passed to the setter is kept as is.
     */
    private long anchorScore;
    /**
     * 主播签约类型（0-非签约 1-yy签约 2-自持 3-自持次情种子签约）
     */
    private int anchorSignType;
    /**
     * 签约时间
     */
    private long signTime;
    /**
     * createdTime and signTime are raw longs; this class applies no unit or conversion to them.
     */
    private long createdTime;
    /**
     * 主播认证的身份证号
     */
    private String identityCard;

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(int anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public long getAnchorScore() {
        return anchorScore;
    }

    public void setAnchorScore(long anchorScore) {
        this.anchorScore = anchorScore;
    }

    public int getAnchorSignType() {
        return anchorSignType;
    }

    public void setAnchorSignType(int anchorSignType) {
        this.anchorSignType = anchorSignType;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public long getAnchorBean() {
        return anchorBean;
    }

    public void setAnchorBean(long anchorBean) {
        this.anchorBean = anchorBean;
    }
}
