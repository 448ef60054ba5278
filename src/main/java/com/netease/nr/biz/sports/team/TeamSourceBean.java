/*
 * Gson-parsed body of a team page response, pairing the team header data with the list of tabs
 * shown under it.
 */
package com.netease.nr.biz.sports.team;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.bean.TabDataWrapper;

import java.util.List;

/**
 * 球队信息bean
 */
public class TeamSourceBean implements IGsonBean, IPatchBean {
    /**
     * parseRemote treats a response as usable only when this is non-null with a non-empty team
     * name.
     */
    private TeamHeaderBean team;
    private List<TabDataWrapper.TabInfo> tabList;

    public TeamHeaderBean getTeam() {
        return team;
    }

    public void setTeam(TeamHeaderBean team) {
        this.team = team;
    }

    public List<TabDataWrapper.TabInfo> getTabList() {
        return tabList;
    }

    public void setTabList(List<TabDataWrapper.TabInfo> tabList) {
        this.tabList = tabList;
    }
}
