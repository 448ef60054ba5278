/*
 * Serializable header data for the sports column, read-only after parsing. The nested Match and
 * League classes are Serializable too. The outer lists hold them, and serializing a list with a
 * non-serializable element throws NotSerializableException.
 */
package com.netease.newsreader.newarch.news.list.sports.data;

import com.netease.nr.biz.sports.add.SportsCategoryTeamBean;

import java.io.Serializable;
import java.util.List;

/**
 * Header data of the sports column: the hot matches and the leagues one can follow.
 */
public class SportsExtraData implements Serializable {

    private List<Match> matches;
    private List<League> leagues;
    private List<SportsCategoryTeamBean> subsTeams;

    public List<Match> getMatches() {
        return matches;
    }

    public List<League> getLeagues() {
        return leagues;
    }

    /**
     * The teams the user follows, as the server knows them.
     */
    public List<SportsCategoryTeamBean> getSubsTeams() {
        return subsTeams;
    }

    /**
     * One match. status: 0 not started (date is the start time in milliseconds), 1 running, 2
     * finished; statusStr is the server's text for the state.
     */
    public static class Match implements Serializable {
        private String type;
        private String matchTitle;
        private String homeTeamName;
        private String homeTeamFlag;
        /**
         * Scores are strings here, unlike the int scores of LiveItemBean.MatchBean, so an absent
         * score is null rather than 0.
         */
        private String homeTeamScore;
        private String awayTeamName;
        private String awayTeamFlag;
        private String awayTeamScore;
        /**
         * An int, so a match with no status key reads as 0, the not-started state.
         */
        private int status;
        private String statusStr;
        /**
         * Held as a long because millisecond times exceed the int range.
         */
        private long date;

        public String getType() {
            return type;
        }

        public String getMatchTitle() {
            return matchTitle;
        }

        public String getHomeTeamName() {
            return homeTeamName;
        }

        public String getHomeTeamFlag() {
            return homeTeamFlag;
        }

        public String getHomeTeamScore() {
            return homeTeamScore;
        }

        public String getAwayTeamName() {
            return awayTeamName;
        }

        public String getAwayTeamFlag() {
            return awayTeamFlag;
        }

        public String getAwayTeamScore() {
            return awayTeamScore;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public long getDate() {
            return date;
        }
    }

    /**
     * One followable league as the server lists it: its id, display name, logo address and type,
     * all kept as strings.
     */
    public static class League implements Serializable {
        private String id;
        private String name;
        private String logo;
        private String type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getType() {
            return type;
        }
    }
}
