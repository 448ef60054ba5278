/*
 * Binds a news item whose images sit in a ThreePicsView, plus a count, after NewsItemHolder's own
 * binding; bindSkipContent on the holder runs last.
 */
package com.netease.newsreader.newarch.base.holder;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.ThreePicsView;
import com.nt.topline.R;

public class ThreePicsHolder extends NewsItemHolder {

    /**
     * Default layout is R.layout.b8; the second constructor takes a layout id from the caller.
     */
    public ThreePicsHolder(GlideRequestManager glideRequestManager, ViewGroup parent, ItemDataProvider<IListBean> dataProvider) {
        super(glideRequestManager, parent, R.layout.b8, dataProvider);
    }

    public ThreePicsHolder(GlideRequestManager glideRequestManager, ViewGroup parent, int resId, ItemDataProvider<IListBean> dataProvider) {
        super(glideRequestManager, parent, resId, dataProvider);
    }

    @Override
    public void bindData(IListBean itemData) {
        super.bindData(itemData);

        // The whole picture group goes to one helper along with the Glide requests, rather than
        // one image view per call as in SingleImageHolder.
        NewsItemViewBinder.bindThreePics(getGlideRequests(), (ThreePicsView) findCachedView(R.id.dt), itemData, getCallback());
        NewsItemViewBinder.bindCount(findCachedView(R.id.gy), itemData, getCallback());
        NewsItemViewBinder.bindSkipContent(this, itemData, getCallback());
    }
}
