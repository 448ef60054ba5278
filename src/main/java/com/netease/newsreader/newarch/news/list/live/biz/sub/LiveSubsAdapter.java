/*
 * Adapter for the subscription list. Every list has one header row from LiveSubLoginHolder,
 * followed by either item rows or a single banner row. getDataCount and getDataViewType work
 * together: with no items the count is 1 and the type is 1, which newHolder maps to
 * LiveSubBannerHolder; otherwise each item gets type 2 and a LiveSubItemHolder.
 */
package com.netease.newsreader.newarch.news.list.live.biz.sub;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.live.bean.LiveSubItemBean;

public class LiveSubsAdapter extends HeaderOnlyAdapter<LiveSubItemBean, Void> {

    public LiveSubsAdapter(GlideRequestManager requestManager) {
        super(requestManager);
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        if(viewType == 1){
            return new LiveSubBannerHolder(requestManager, parent);
        }
        return new LiveSubItemHolder(requestManager, parent);
    }

    @Override
    public BaseHolder<Void> newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        return new LiveSubLoginHolder(requestManager, parent);
    }

    // With no items, a single banner entry is shown instead.
    @Override
    public int getDataCount() {
        return getItems().size() == 0 ? 1:getItems().size();
    }

    @Override
    public int getDataViewType(int position) {
        // Type 1 occurs only in the empty case; all real items share type 2, so 3 items give three
        // type-2 rows.
        return getItems().size() == 0 ? 1: 2;
    }

    @Override
    public boolean hasHeader() {
        return true;
    }
}
