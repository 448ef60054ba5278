/*
 * Team page that loads a team's header and tabs, picking the request by the sport type passed in
 * its arguments. Remote JSON arrives wrapped in SportsDataWrapper and is unwrapped into a
 * TabDataWrapper whose sports news tabs are tagged with the team's context. Cached text is read
 * straight as a TabDataWrapper. The header is a TeamHeaderHolder, and from onCreate until
 * onDestroy the fragment listens for the follow-finished event to refresh that holder's follow
 * button.
 */
package com.netease.nr.biz.sports.team;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.sports.SportsDataWrapper;
import com.netease.nr.biz.sports.SportsHelper;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.BaseTabInfoFragment;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.TabHeaderBinder;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.bean.TabDataWrapper;

/**
 * 球队信息页
 */
public class TeamSourceFragment extends BaseTabInfoFragment<TeamHeaderBean> implements EventCenter.EventListener {

    private String sportType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sportType drives both the request choice and the cache key.
        sportType = getArguments().getString("type");
        // This registration pairs with the removal in onDestroy, binding the listener to the
        // fragment's lifetime.
        EventCenter.getInstance().addListener("key_sports_follow_task_finish", this);
    }

    @Override
    public void onDestroy() {
        EventCenter.getInstance().removeListener("key_sports_follow_task_finish", this);
        super.onDestroy();
    }

    @Override
    protected RequestInfo createRequestInfo(boolean isRefresh) {
        // Stays null for an empty or unrecognised sport type.
        RequestInfo requestInfo = null;
        if (!TextUtils.isEmpty(sportType)) {
            switch (sportType) {
                case "basketball":
                    requestInfo = RequestFactory2.createBasketballTeamRequest(getTid());
                    break;
                case "football":
                    requestInfo = RequestFactory2.createFootballTeamRequest(getTid());
                    break;
            }
        }
        return requestInfo;
    }

    @Override
    protected String getCacheKey() {
        // For example type "football" and tid "42" give "sports_team_football_42"; a null type is
        // concatenated as "null".
        return "sports_team_" + sportType + "_" + getTid();
    }

    @Override
    protected TabDataWrapper<TeamHeaderBean> parseRemote(String result) {
        SportsDataWrapper<TeamSourceBean> tabSourceBeanDataWrapper = JsonUtils.fromJson(result, new TypeToken<SportsDataWrapper<TeamSourceBean>>() {
        });
        TabDataWrapper<TeamHeaderBean> dataWrapper = null;
        // A result is built only when the wrapper, its data and its team are present and the team
        // name is non-empty; otherwise null is returned.
        if (tabSourceBeanDataWrapper != null && tabSourceBeanDataWrapper.getData() != null && tabSourceBeanDataWrapper.getData().getTeam() != null
                && !TextUtils.isEmpty(tabSourceBeanDataWrapper.getData().getTeam().getTName())) {
            dataWrapper = new TabDataWrapper<>();
            for (TabDataWrapper.TabInfo tabInfo : tabSourceBeanDataWrapper.getData().getTabList()) {
                // Sports news tabs get the team news type and the team's sport type; other tabs
                // pass through unchanged.
                if ("sportsnews".equals(tabInfo.getTab_type())) {
                    tabInfo.setNewsType("type_team");
                    tabInfo.setSportType(tabSourceBeanDataWrapper.getData().getTeam().getType());
                }
            }
            dataWrapper.setTabInfoList(tabSourceBeanDataWrapper.getData().getTabList());
            dataWrapper.setHeaderData(tabSourceBeanDataWrapper.getData().getTeam());
        }
        return dataWrapper;
    }

    @Override
    protected TabDataWrapper<TeamHeaderBean> parseLocal(String result) {
        // Cached text is read directly as a TabDataWrapper, with no SportsDataWrapper envelope and
        // no tab tagging.
        return JsonUtils.fromJson(result, new TypeToken<TabDataWrapper<TeamHeaderBean>>() {
        });
    }

    @Override
    protected TabHeaderBinder<TeamHeaderBean> createHeaderBinder() {
        // The holder gets the same tid used for requests, so its follow state refers to this
        // page's team.
        return new TeamHeaderHolder(getContext(), getRequestManager(), getTid());
    }

    @Override
    public void onEvent(String type, int id, int index, Object obj) {
        switch (type) {
            // The cast relies on createHeaderBinder returning a TeamHeaderHolder; re-reading the
            // follow state for this tid also ends the holder's loading state.
            case "key_sports_follow_task_finish":
                ((TeamHeaderHolder) headerBinder).updateFollowState(SportsHelper.isFollowed(getTid()));
                break;
        }
    }
}
