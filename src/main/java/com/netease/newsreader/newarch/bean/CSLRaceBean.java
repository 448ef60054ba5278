/*
 * Gson-filled, read-only pair of team names, since the bean has no setters.
 */
package com.netease.newsreader.newarch.bean;

/**
 * The next match of the football league: home and away team names.
 */
public class CSLRaceBean implements IGsonBean, IPatchBean {

    private String home;
    private String away;

    public String getHome() {
        return home;
    }

    public String getAway() {
        return away;
    }
}
