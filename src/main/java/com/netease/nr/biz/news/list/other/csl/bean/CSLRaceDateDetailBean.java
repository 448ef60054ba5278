/*
 * Holds one match of a schedule date as Gson reads it. Every field is read-only, and the status
 * code decides whether the match counts as upcoming, live or finished.
 */
package com.netease.nr.biz.news.list.other.csl.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * One match of a schedule date (gson): the teams, the kick-off time, the status code (0 not
 * started, 1 to 6 live, 7 over) and the documents and live room it links to.
 */
public class CSLRaceDateDetailBean implements IGsonBean, IPatchBean {

    private String home;
    private String away;
    private String homeIcon;
    private String awayIcon;
    private String time;
    /**
     * 0 means not started, 1 to 6 means live, and 7 means over. For example, a status of 3 counts
     * as live.
     */
    private int status;
    /**
     * Either link may be null when the answer lacks it. This happens, for example, with a match
     * that has no report yet.
     */
    private String report;
    private String preview;
    /**
     * A long that Gson sets to 0 when the answer has no live room.
     */
    private long roomId;

    public String getHome() {
        return home;
    }

    public String getAway() {
        return away;
    }

    public String getHomeIcon() {
        return homeIcon;
    }

    public String getAwayIcon() {
        return awayIcon;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public String getReport() {
        return report;
    }

    public String getPreview() {
        return preview;
    }

    public long getRoomId() {
        return roomId;
    }
}
