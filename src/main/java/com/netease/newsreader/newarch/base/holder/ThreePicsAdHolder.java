/*
 * Binds three-image ads on layout a2. After the base ad binding, NewsItemViewBinder fills the
 * ThreePicsView at R.id.dt and the source text at R.id.f1 using the holder's callback.
 */
package com.netease.newsreader.newarch.base.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.ThreePicsView;
import com.nt.topline.R;

/**
 * 三图广告
 */

public class ThreePicsAdHolder extends AdItemHolder {

    public ThreePicsAdHolder(GlideRequestManager requestManager, ViewGroup parent, ItemDataProvider<AdItemBean>
            itemDataProvider) {
        super(requestManager, parent, R.layout.a2, itemDataProvider);
    }

    @Override
    public void bindData(AdItemBean bean) {
        super.bindData(bean);
        NewsItemViewBinder.bindThreePics(getGlideRequests(), (ThreePicsView) findCachedView(R.id.dt), bean, getCallback());
        NewsItemViewBinder.bindSource((TextView) findCachedView(R.id.f1), bean, getCallback());
    }
}
