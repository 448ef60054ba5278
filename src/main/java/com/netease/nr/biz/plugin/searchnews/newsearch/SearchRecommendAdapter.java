/*
 * Binds search recommendation items into a list through HeaderOnlyAdapter. Every view type gets a
 * SearchRecommendHolder built with the same Glide request manager and the parent view, and the
 * adapter keeps no state of its own.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.biz.plugin.searchnews.bean.SearchRecommendItemBean;
import com.netease.nr.biz.plugin.searchnews.newsearch.holder.SearchRecommendHolder;

public class SearchRecommendAdapter extends HeaderOnlyAdapter<SearchRecommendItemBean, Void> {
    public SearchRecommendAdapter(GlideRequestManager requestManager) {
        super(requestManager);
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        return new SearchRecommendHolder(requestManager, parent);
    }

}
