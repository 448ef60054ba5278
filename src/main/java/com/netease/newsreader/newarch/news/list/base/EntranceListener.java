/*
 * Default single-click handler for a list entrance. It opens the entrance's URL in a titled web
 * page and does nothing when the context or the entry is null.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.content.Context;

import com.netease.newsreader.newarch.bean.IEntranceBean;

/**
 * 新闻列表附加功能入口的单次点击响应，默认打开入口对应的链接
 */

public class EntranceListener extends ListItemRouter {
    public void openEntrance(Context context, int position, IEntranceBean data) {
        if (context == null || data == null) {
            return;
        }
        NewsRouter.openWebWithTitle(context, data.getEntranceUrl(), data.getEntranceTitle());
    }
}
