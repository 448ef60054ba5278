/*
 * Routes taps in the sports header to their pages, and each handler also reports an entrance event
 * with a fixed label. The list fragment subclasses it to require login before adding a team.
 */
package com.netease.newsreader.newarch.news.list.sports;

import android.content.Context;

import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.ListItemRouter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;

/**
 * 体育Holder点击跳转处理类
 *
 */
public class SportsClickHandler extends ListItemRouter {

    /** 赛事公告 */
    public void onAnnouncementClick(Context context) {
        GalaxyEventReporter.reportEntrance("赛事公告");
        NewsRouter.openWeb(context, ApiUrls.sportsScheduleUrl);
    }

    /** 点击主队 */
    public void onHomeTeamClick(Context context, String id, String type) {
        // Team and league taps pass the item's id and type straight through to the router.
        NewsRouter.openTeamSource(context, id, type);
        GalaxyEventReporter.reportEntrance("点击主队");
    }

    /** 添加球队 */
    public void onAddTeamClick(Context context) {
        // When reached through the fragment's subclass, the user is already logged in.
        NewsRouter.openSportsCategory(context);
        GalaxyEventReporter.reportEntrance("添加主队入口");
    }

    /** 点击赛事 */
    public void onMatchClick(Context context, String id, String type) {
        NewsRouter.openLeagueSource(context, id, type);
        GalaxyEventReporter.reportEntrance("点击赛事");
    }

}
