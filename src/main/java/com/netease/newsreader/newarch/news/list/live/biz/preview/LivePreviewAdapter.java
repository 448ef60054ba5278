/*
 * Adapter for the preview list that builds a LivePreviewItemHolder for every view type, passing
 * along the Glide request manager; its header type is Void, so it carries no header data.
 */
package com.netease.newsreader.newarch.news.list.live.biz.preview;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;

public class LivePreviewAdapter extends HeaderOnlyAdapter<IListBean, Void> {

    public LivePreviewAdapter(GlideRequestManager requestManager) {
        super(requestManager);
    }


    @Override
    public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        return new LivePreviewItemHolder(requestManager, parent);
    }
}
