/*
 * Supplies view holders for the main top news list: every view type gets a MainTopNewsViewHolder
 * inflated from R.layout.g4. Each holder shares the Glide request manager that was passed to the
 * constructor.
 */
package com.netease.newsreader.newarch.news.list.maintop.adapter;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.maintop.holder.MainTopNewsViewHolder;
import com.nt.topline.R;

public class MainTopAdapter<HD> extends NewsListAdapter<HD> {
    public MainTopAdapter(GlideRequestManager requestManager) {
        super(requestManager);
    }

    @Override
    public BaseItemHolder createNewsViewHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        // viewType is never consulted, so one layout serves every row of this adapter.
        return new MainTopNewsViewHolder(requestManager, parent, R.layout.g4);
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        return createNewsViewHolder(requestManager, parent, viewType);

    }
}
