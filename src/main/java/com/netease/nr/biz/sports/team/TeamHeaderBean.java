/*
 * Holds the header values as strings exactly as the reply gives them, including counts and rank,
 * so nothing is parsed or formatted here. Only type can be set after parsing.
 */
package com.netease.nr.biz.sports.team;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 球队页顶部: the team's logo, name, wins, winning streak, rank and sport type (football,
 * basketball).
 */
public class TeamHeaderBean implements IGsonBean, IPatchBean {

    private String tLogo;
    private String tName;
    private String winGame;
    /**
     * Text like the rest, so it is shown without any numeric check.
     */
    private String winStreak;
    private String rank;
    private String type;

    public String getTLogo() {
        return tLogo;
    }

    public String getTName() {
        return tName;
    }

    public String getWinGame() {
        return winGame;
    }

    public String getWinStreak() {
        return winStreak;
    }

    public String getRank() {
        return rank;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
