package com.netease.newsreader.newarch.news.list.maintop.adapter;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseListItemHolder;
import com.netease.newsreader.newarch.base.holder.BaseRecyclerViewHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListAdapter;
import com.netease.newsreader.newarch.news.list.maintop.holder.MainTopNewsViewHolder;
import com.nt.topline.R;

/**
 * Adapter in which every row, whatever its view type, is a MainTopNewsViewHolder inflated from
 * layout g4.
 */
public class MainTopAdapter<HD> extends BaseNewsListAdapter<HD> {
    public MainTopAdapter(GlideRequestManager requestManager) {
        super(requestManager);
    }

    @Override
    public BaseListItemHolder createNewsViewHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        return new MainTopNewsViewHolder(requestManager, parent, R.layout.g4);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        // viewType is passed on but createNewsViewHolder ignores it, so all rows share one holder
        // type.
        return createNewsViewHolder(requestManager, parent, viewType);

    }
}
