/*
 * Holds the match header of a live page as strings in home and away pairs. Every field except
 * source has a setter, so the header can be updated after parsing.
 */
package com.netease.nr.biz.live.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 赛事信息（旧版数据）：主客队名称、比分、队旗和id，以及赛事来源
 */
public class LiveSportsBean implements IGsonBean, IPatchBean {

    private String source;
    private String homeName;
    private String awayName;
    /**
     * Scores are strings, as in LiveMessageBean, so an empty or non-numeric value passes through
     * unchanged.
     */
    private String homeScore;
    private String awayScore;
    private String homeFlag;
    private String awayFlag;
    /**
     * homeId and awayId are strings too, and nothing here ties them to the team names or flags.
     */
    private String homeId;
    private String awayId;

    public String getSource() {
        return source;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getAwayName() {
        return awayName;
    }

    public void setAwayName(String awayName) {
        this.awayName = awayName;
    }

    public String getHomeScore() {
        return homeScore;
    }

    public void setHomeScore(String homeScore) {
        this.homeScore = homeScore;
    }

    public String getAwayScore() {
        return awayScore;
    }

    public void setAwayScore(String awayScore) {
        this.awayScore = awayScore;
    }

    public String getHomeFlag() {
        return homeFlag;
    }

    public void setHomeFlag(String homeFlag) {
        this.homeFlag = homeFlag;
    }

    public String getAwayFlag() {
        return awayFlag;
    }

    public void setAwayFlag(String awayFlag) {
        this.awayFlag = awayFlag;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getAwayId() {
        return awayId;
    }

    public void setAwayId(String awayId) {
        this.awayId = awayId;
    }
}
