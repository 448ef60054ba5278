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
    private List<SportsCategoryTeamBean> myTeams;

    public List<SportsCategoryTeamBean> getMyTeams() {
        return myTeams;
    }

    public List<SportsCategoryTeamBean> getHotTeams() {
        return hotTeams;
    }

    public void setHotTeams(List<SportsCategoryTeamBean> hotTeams) {
        this.hotTeams = hotTeams;
    }

    public List<CompetitionsBean> getCompetitions() {
        return competitions;
    }

    public void setCompetitions(List<CompetitionsBean> competitions) {
        this.competitions = competitions;
    }

    public static class CompetitionsBean implements IGsonBean, IPatchBean {

        private String cid;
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

        public void setCName(String cName) {
            this.cName = cName;
        }

        public List<SportsCategoryTeamBean> getTeams() {
            return teams;
        }

        public void setTeams(List<SportsCategoryTeamBean> teams) {
            this.teams = teams;
        }
    }
}
