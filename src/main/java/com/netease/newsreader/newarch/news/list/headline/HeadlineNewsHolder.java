/*
 * Binds the news row that HeadlineAdapter uses for view type 52, a layout with a title, an image
 * and a source line. Binding goes through the shared NewsItemViewBinder helpers, after which the
 * source text gets its theme colour.
 */
package com.netease.newsreader.newarch.news.list.headline;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 头条列表中的特定新闻项
 */

public class HeadlineNewsHolder extends BaseItemHolder<IListBean> {

    public HeadlineNewsHolder(GlideRequestManager manager, ViewGroup parent, ItemDataProvider<IListBean> itemDataProvider) {
        super(manager, parent, R.layout.ah, itemDataProvider);
    }

    @Override
    public void bindData(IListBean bean) {
        super.bindData(bean);
        NewsItemViewBinder.bindTitle(findCachedView(R.id.cl), bean, getCallback());
        NewsItemViewBinder.bindImage(getGlideRequests(), findCachedView(R.id.ch), bean, getCallback());
        NewsItemViewBinder.bindSource(findCachedView(R.id.f1), bean, getCallback());
        // The theme colour is applied after bindSource has filled in the source view.
        ThemeManager.getInstance().applyTextColor(findCachedView(R.id.f1), R.color.iw);
    }
}
