/*
 * Gives the per-category live list the shared four-row behaviour of LiveBaseAdapter unchanged; the
 * header still comes from the fragment passed in.
 */
package com.netease.newsreader.newarch.news.list.live.biz.classify;

import com.netease.newsreader.newarch.news.list.live.base.BaseLiveListFragment;
import com.netease.newsreader.newarch.news.list.live.base.LiveBaseAdapter;

/**
 * 分类直播列表的适配器
 */
public class LiveClassifyAdapter extends LiveBaseAdapter {

    /**
     * @param columnId the navigation column the list sits in
     */
    public LiveClassifyAdapter(BaseLiveListFragment fragment, String columnId) {
        super(fragment);
    }
}
