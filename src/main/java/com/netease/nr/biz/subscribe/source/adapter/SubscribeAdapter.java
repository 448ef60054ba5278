/*
 * Adapter over SubscribeItemBean, built on HeaderOnlyAdapter with no header data (Void). It
 * creates a SubscribeItemHolder for every view type and passes itself in, so each holder can
 * redraw its own row after a subscription change.
 */
package com.netease.nr.biz.subscribe.source.adapter;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.biz.news.bean.SubscribeItemBean;

public class SubscribeAdapter extends HeaderOnlyAdapter<SubscribeItemBean, Void> {

    public SubscribeAdapter(GlideRequestManager requestManager) {
        super(requestManager);
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        return new SubscribeItemHolder(requestManager, parent, this);
    }
}
