/*
 * Holds the competition and last match that the league banner shows; LeagueSourceFragment fills it
 * from a LeagueSourceBean or from cached JSON, and LeagueHeaderHolder renders it.
 */
package com.netease.nr.biz.sports.league;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 联赛首页顶部Bean
 */

public class LeagueHeaderBean implements IGsonBean, IPatchBean {
    private LeagueSourceBean.CompetitionBean competition;
    /**
     * May be null, in which case LeagueHeaderHolder skips the score line.
     */
    private LeagueSourceBean.LastMatchBean lastMatch;

    public LeagueSourceBean.CompetitionBean getCompetition() {
        return competition;
    }

    public void setCompetition(LeagueSourceBean.CompetitionBean competition) {
        this.competition = competition;
    }

    public LeagueSourceBean.LastMatchBean getLastMatch() {
        return lastMatch;
    }

    public void setLastMatch(LeagueSourceBean.LastMatchBean lastMatch) {
        this.lastMatch = lastMatch;
    }

}
