/*
 * Models the league home response that LeagueSourceFragment parses with Gson inside a
 * SportsDataWrapper: the competition, its last match and the tab list. The fragment moves
 * competition and lastMatch into a LeagueHeaderBean for the banner. It hands tabList to
 * TabDataWrapper, first tagging the sports-news tabs with the competition type.
 */
package com.netease.nr.biz.sports.league;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.bean.TabDataWrapper;

import java.util.List;

/**
 * 赛事首页
 */

public class LeagueSourceBean implements IGsonBean, IPatchBean{
    /**
     * Must be non-null for parseRemote to build any result; a response without it yields null.
     */
    private CompetitionBean competition;
    /**
     * Optional: LeagueHeaderHolder draws the score line only when this and both team names are
     * present.
     */
    private LastMatchBean lastMatch;
    /**
     * Tabs are passed on as parsed, except that entries whose tab_type is sportsnews get a news
     * type and the competition type set on them.
     */
    private List<TabDataWrapper.TabInfo> tabList;
    /**
     * Competition metadata; the banner reads type for its background, cLogo for the logo and cName
     * for the title and for the team-order check in SportsHelper.isNba.
     */
    public static class CompetitionBean implements IGsonBean, IPatchBean {
        /**
         * Compared with basketball and football to pick the banner background, and copied onto
         * sports-news tabs as their sport type.
         */
        private String type;
        /**
         * Loaded into the banner logo only when non-empty.
         */
        private String cLogo;
        private int newCid;
        private int cid;
        /**
         * Shown as the banner title and passed to SportsHelper.isNba, whose result decides whether
         * the away team is printed first.
         */
        private String cName;
        private String project;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCLogo() {
            return cLogo;
        }

        public void setCLogo(String cLogo) {
            this.cLogo = cLogo;
        }

        public int getNewCid() {
            return newCid;
        }

        public void setNewCid(int newCid) {
            this.newCid = newCid;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public String getCName() {
            return cName;
        }

        public void setCName(String cName) {
            this.cName = cName;
        }

        public String getProject() {
            return project;
        }

        public void setProject(String project) {
            this.project = project;
        }
    }

    /**
     * Last match of the competition; under Gson the int fields stay 0 and the String fields stay
     * null when the JSON omits them, and the banner reads only the team names and scores.
     */
    public static class LastMatchBean implements IGsonBean, IPatchBean {
        /**
         * homeName and awayName are trimmed before display, and either one being null or empty
         * suppresses the score line.
         */
        private String homeName;
        private int matchStatus;
        /**
         * The banner title comes from the competition's cName, not this one.
         */
        private String cName;
        /**
         * Printed without formatting, so a score of 0 looks the same as one the JSON left out.
         */
        private int awayScore;
        private int homeScore;
        private String homeLogo;
        private int tid;
        private int homeId;
        private String date;
        private String awayName;
        private int awayId;
        private String project;
        /**
         * Separate from the competition's type; the banner background uses the competition's.
         */
        private String type;
        private String awayLogo;
        private int matchTime;
        private int roomId;
        private int mid;
        private String matchStatusDesc;
        private int cid;
        private String tName;
        private String mType;

        public String getHomeName() {
            return homeName;
        }

        public void setHomeName(String homeName) {
            this.homeName = homeName;
        }

        public int getMatchStatus() {
            return matchStatus;
        }

        public void setMatchStatus(int matchStatus) {
            this.matchStatus = matchStatus;
        }

        public String getCName() {
            return cName;
        }

        public void setCName(String cName) {
            this.cName = cName;
        }

        public int getHomeScore() {
            return homeScore;
        }

        public void setHomeScore(int homeScore) {
            this.homeScore = homeScore;
        }

        public String getHomeLogo() {
            return homeLogo;
        }

        public void setHomeLogo(String homeLogo) {
            this.homeLogo = homeLogo;
        }

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public int getHomeId() {
            return homeId;
        }

        public void setHomeId(int homeId) {
            this.homeId = homeId;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getAwayName() {
            return awayName;
        }

        public void setAwayName(String awayName) {
            this.awayName = awayName;
        }

        public int getAwayId() {
            return awayId;
        }

        public void setAwayId(int awayId) {
            this.awayId = awayId;
        }

        public String getProject() {
            return project;
        }

        public void setProject(String project) {
            this.project = project;
        }

        public int getAwayScore() {
            return awayScore;
        }

        public void setAwayScore(int awayScore) {
            this.awayScore = awayScore;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAwayLogo() {
            return awayLogo;
        }

        public void setAwayLogo(String awayLogo) {
            this.awayLogo = awayLogo;
        }

        public int getMatchTime() {
            return matchTime;
        }

        public void setMatchTime(int matchTime) {
            this.matchTime = matchTime;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public int getMid() {
            return mid;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public String getMatchStatusDesc() {
            return matchStatusDesc;
        }

        public void setMatchStatusDesc(String matchStatusDesc) {
            this.matchStatusDesc = matchStatusDesc;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public String getTName() {
            return tName;
        }

        public void setTName(String tName) {
            this.tName = tName;
        }

        public String getMType() {
            return mType;
        }

        public void setMType(String mType) {
            this.mType = mType;
        }
    }

    public CompetitionBean getCompetition() {
        return competition;
    }

    public void setCompetition(CompetitionBean competition) {
        this.competition = competition;
    }

    public LastMatchBean getLastMatch() {
        return lastMatch;
    }

    public void setLastMatch(LastMatchBean lastMatch) {
        this.lastMatch = lastMatch;
    }

    public List<TabDataWrapper.TabInfo> getTabList() {
        return tabList;
    }

    public void setTabList(List<TabDataWrapper.TabInfo> tabList) {
        this.tabList = tabList;
    }
}
