/*
 * Loads a league's home page: onCreate reads the sport type from the arguments, and
 * createRequestInfo picks the request for it. parseRemote turns the SportsDataWrapper response
 * into the tab list and banner header, while parseLocal reads a TabDataWrapper back directly.
 * getCacheKey combines the sport type with the tid, and createHeaderBinder supplies
 * LeagueHeaderHolder to draw the header.
 */
package com.netease.nr.biz.sports.league;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.sports.SportsDataWrapper;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.BaseTabInfoFragment;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.TabHeaderBinder;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.bean.TabDataWrapper;

/**
 * 联赛/赛程首页
 */

public class LeagueSourceFragment extends BaseTabInfoFragment<LeagueHeaderBean> {
    private String sportType;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both createRequestInfo and getCacheKey read sportType, so they see null until this runs.
        this.sportType = getArguments().getString("type");
    }

    @Override
    protected RequestInfo createRequestInfo(boolean refresh) {
        RequestInfo ret = null;
        if(!TextUtils.isEmpty(sportType)) {
            switch (sportType) {
                case "basketball":
                    ret = RequestFactory2.createUserStatusRequest(getTid());
                    break;
                case "football":
                    ret = RequestFactory2.createUserStatusAltRequest(getTid());
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    @Override
    protected TabDataWrapper<LeagueHeaderBean> parseRemote(String resp) {
        TabDataWrapper<LeagueHeaderBean> ret = null;
        SportsDataWrapper<LeagueSourceBean> wrapper = JsonUtils.fromJson(resp, new TypeToken<SportsDataWrapper<LeagueSourceBean>>(){});
        // Without data or a competition the method returns null rather than an empty wrapper.
        if(wrapper != null && wrapper.getData() != null && wrapper.getData().getCompetition() != null) {
            ret = new TabDataWrapper<>();
            // Sports-news tabs are tagged with type_league and the competition's type; other tabs
            // are passed on unchanged.
            for(TabDataWrapper.TabInfo info: wrapper.getData().getTabList()){
                if("sportsnews".equals(info.getTab_type())){
                    info.setNewsType("type_league");
                    info.setSportType(wrapper.getData().getCompetition().getType());
                }
            }
            ret.setTabInfoList(wrapper.getData().getTabList());
            LeagueHeaderBean header = new LeagueHeaderBean();
            header.setCompetition(wrapper.getData().getCompetition());
            header.setLastMatch(wrapper.getData().getLastMatch());
            ret.setHeaderData(header);
        }
        return ret;
    }

    @Override
    protected TabDataWrapper<LeagueHeaderBean> parseLocal(String resp) {
        // Expects the TabDataWrapper shape with a LeagueHeaderBean header, so tabs keep whatever
        // tags they were stored with and no header is rebuilt.
        return JsonUtils.fromJson(resp, new TypeToken<TabDataWrapper<LeagueHeaderBean>>(){});
    }

    @Override
    protected TabHeaderBinder<LeagueHeaderBean> createHeaderBinder() {
        return new LeagueHeaderHolder(getContext(), getRequestManager());
    }

    @Override
    protected String getCacheKey() {
        return "sports_league_" + sportType + "_" + getTid();
    }
}
