/*
 * Adds nothing to NewsListDataSource; it passes the owner and list key straight through.
 */
package com.netease.newsreader.newarch.news.list.live.biz.classify;

import com.netease.newsreader.newarch.news.list.base.NewsListDataSource;

/**
 * 分类直播列表的数据存放，按列表key区分
 */
public class LiveClassifyDataSource extends NewsListDataSource {

    public LiveClassifyDataSource(Object owner, String key) {
        super(owner, key);
    }
}
