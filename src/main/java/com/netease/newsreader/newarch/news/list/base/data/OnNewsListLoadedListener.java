/*
 * Callback that receives the news item list once it has been loaded.
 */
package com.netease.newsreader.newarch.news.list.base.data;

import com.netease.newsreader.newarch.bean.NewsItemBean;

import java.util.List;

public interface OnNewsListLoadedListener {
    public void onNewsListLoaded(List<NewsItemBean> list);
}
