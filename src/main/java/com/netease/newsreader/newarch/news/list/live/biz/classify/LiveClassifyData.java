/*
 * Wraps the forecast items of a loaded live list so the category fragments can hand them to
 * LiveForecastHolder as header data.
 */
package com.netease.newsreader.newarch.news.list.live.biz.classify;

import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;

import java.util.List;

public class LiveClassifyData {
    private List<LiveItemBean> items;

    public List<LiveItemBean> getItems() {
        return items;
    }

    public void setItems(List<LiveItemBean> items) {
        this.items = items;
    }
}
