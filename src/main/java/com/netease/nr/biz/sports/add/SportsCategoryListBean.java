/*
 * Parses the add-team page into three team lists plus competitions, each competition with its own
 * cid, name and teams. All lists are read-only here and are null when missing from the reply.
 */
package com.netease.nr.biz.sports.add;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * 添加主队: the hot teams and, per competition, its teams.
 */
public class SportsCategoryListBean implements IGsonBean, IPatchBean {

    private List<SportsCategoryTeamBean> hotTeams;
    private List<CompetitionsBean> competitions;
    /**
     * Teams the user already follows, in the same bean type as the other lists.
     */
    private List<SportsCategoryTeamBean> myTeams;

    public List<SportsCategoryTeamBean> getMyTeams() {
        return myTeams;
    }

    public List<SportsCategoryTeamBean> getHotTeams() {
        return hotTeams;
    }

    public List<CompetitionsBean> getCompetitions() {
        return competitions;
    }

    public static class CompetitionsBean implements IGsonBean, IPatchBean {

        private String cid;
        /**
         * Gson fills it from the cName key; it is read through getCName.
         */
        private String cName;
        private List<SportsCategoryTeamBean> teams;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getCName() {
            return cName;
        }

        public List<SportsCategoryTeamBean> getTeams() {
            return teams;
        }
    }
}
