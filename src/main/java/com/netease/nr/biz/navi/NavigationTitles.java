/*
 * Maps a navigation key to its localized title from string resources; a null or unknown key gives
 * an empty string.
 */
package com.netease.nr.biz.navi;

import android.content.Context;

import com.nt.topline.R;

public class NavigationTitles {

    public static String getNavigationTitle(Context context, String naviKey) {
        int id = 0;
        if ("navi_news".equals(naviKey)) {
            id = R.string.navi_title_news;
        } else if ("navi_top_news".equals(naviKey)) {
            id = R.string.navi_title_top_news;
        } else if ("navi_live".equals(naviKey)) {
            id = R.string.navi_title_live;
        } else if ("navi_video".equals(naviKey)) {
            id = R.string.navi_title_video;
        } else if ("navi_pc".equals(naviKey)) {
            id = R.string.navi_title_pc;
        } else if ("navi_task".equals(naviKey)) {
            id = R.string.navi_title_task;
        }
        // id is still 0 when no key matched, and that value is never passed to getString.
        return id == 0 ? "" : context.getString(id);
    }
}
