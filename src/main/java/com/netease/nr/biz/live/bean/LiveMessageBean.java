/*
 * Holds one live message together with the score at the time it was sent. Teams and scores have
 * setters, so they can be filled in or changed after parsing, while id and section stay read-only.
 */
package com.netease.nr.biz.live.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 直播消息（旧版数据）：id、所在小节和发送时的比分
 */
public class LiveMessageBean implements IGsonBean, IPatchBean {

    private int id;
    private String section;
    private String homeTeam;
    private String awayTeam;
    /**
     * Scores are strings, so they are shown as given and never added or compared here. An empty
     * value passes through unchanged.
     */
    private String homeScore;
    private String awayScore;

    public int getId() {
        return id;
    }

    public String getSection() {
        return section;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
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
}
