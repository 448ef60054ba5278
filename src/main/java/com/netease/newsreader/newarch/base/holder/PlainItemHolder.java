/*
 * Binds a news item that adds no views of its own: after the parent NewsItemHolder binds, only
 * bindSkipContent runs, given the holder itself.
 */
package com.netease.newsreader.newarch.base.holder;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.nt.topline.R;

public class PlainItemHolder extends NewsItemHolder {

    /**
     * Defaults to layout R.layout.b9; the second constructor takes any layout id.
     */
    public PlainItemHolder(GlideRequestManager glideRequestManager, ViewGroup parent, ItemDataProvider<IListBean> dataProvider) {
        super(glideRequestManager, parent, R.layout.b9, dataProvider);
    }

    public PlainItemHolder(GlideRequestManager glideRequestManager, ViewGroup parent, int resId, ItemDataProvider<IListBean> dataProvider) {
        super(glideRequestManager, parent, resId, dataProvider);
    }

    @Override
    public void bindData(IListBean itemData) {
        super.bindData(itemData);

        // Runs after super.bindData, so it sees the item after the parent's binding is done.
        NewsItemViewBinder.bindSkipContent(this, itemData, getCallback());
    }
}
