/*
 * Describes one match for the sports header card: the home and away names, logos, ids and scores,
 * the competition name, a status code and its text, a date and a live room id.
 * SportsMatchInfoHolder reads it to draw the card. On a click, the holder opens the live room, or
 * otherwise a stats page built from type, project and mid.
 */
package com.netease.nr.biz.subscribe.base.fragment.tabinfo.header;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class SportsMatchInfoBean implements IGsonBean, IPatchBean {

    /**
     * SportsMatchInfoHolder passes this to SportsHelper.isNba to decide which side goes on the
     * left, and also prints it in the card's date line.
     */
    private String cName;
    private int awayId;
    /**
     * The holder treats an empty value, "0" or "-1" as no live room: the live badge is hidden and
     * a click opens the stats page instead.
     */
    private String roomId;
    private String awayLogo;
    private String awayName;

    private String type;
    private int mid;
    /**
     * Printed after cName in the holder's date line; a null value is joined in as the text "null".
     */
    private String mType;

    private int cid;

    private String homeName;
    private int matchTime;
    /**
     * An unset status defaults to 0, which the holder treats as the state that hides the score;
     * statuses 1 and 2 get their own status backgrounds.
     */
    private int matchStatus;
    private String homeLogo;
    private int awayScore;
    /**
     * Primitive ints, so a score missing from the data reads as 0 rather than null.
     */
    private int homeScore;

    public int getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(int matchTime) {
        this.matchTime = matchTime;
    }

    public int getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(int matchStatus) {
        this.matchStatus = matchStatus;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public int getAwayId() {
        return awayId;
    }

    public void setAwayId(int awayId) {
        this.awayId = awayId;
    }

    public int getAwayScore() {
        return awayScore;
    }

    public void setAwayScore(int awayScore) {
        this.awayScore = awayScore;
    }

    private String project;
    private String matchStatusDesc;
    /**
     * Passed to SportsHelper.formatDate and SportsHelper.formatTime for the card's date line.
     */
    private long date;

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getMatchStatusDesc() {
        return matchStatusDesc;
    }

    public void setMatchStatusDesc(String matchStatusDesc) {
        this.matchStatusDesc = matchStatusDesc;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getCName() {
        return cName;
    }

    public void setCName(String cName) {
        this.cName = cName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getHomeLogo() {
        return homeLogo;
    }

    public void setHomeLogo(String homeLog) {
        this.homeLogo = homeLog;
    }

    public String getAwayLogo() {
        return awayLogo;
    }

    public void setAwayLogo(String awayLogo) {
        this.awayLogo = awayLogo;
    }

    public int getHomeScore() {
        return homeScore;
    }

    public void setHomeScore(int homeScore) {
        this.homeScore = homeScore;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    private int homeId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMType() {
        return mType;
    }

    public void setMType(String mType) {
        this.mType = mType;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getAwayName() {
        return awayName;
    }

    public void setAwayName(String awayName) {
        this.awayName = awayName;
    }

}
