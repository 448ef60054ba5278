/*
 * Binds a plain news row: each bind fills five child views from the bean through
 * NewsItemViewBinder, passing the holder's callback to each.
 */
package com.netease.newsreader.newarch.base.holder;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.TagsView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class NewsItemHolder extends BaseItemHolder<IListBean> {

    public NewsItemHolder(GlideRequestManager glideRequests, ViewGroup parent, @LayoutRes int layoutId, ItemDataProvider<IListBean> callback) {
        super(glideRequests, parent, layoutId, callback);
    }

    @Override
    public void bindData(IListBean itemBean) {
        super.bindData(itemBean);

        // Reapplied on every bind so a recycled row takes the current theme's drawable.
        ThemeManager.getInstance().applyBackground(itemView, R.drawable.b6);

        NewsItemViewBinder.bindTitle((TextView) findCachedView(R.id.cl), itemBean, getCallback());
        NewsItemViewBinder.bindSource((TextView) findCachedView(R.id.f1), itemBean, getCallback());
        NewsItemViewBinder.bindTypeIcon((ImageView) findCachedView(R.id.gx), itemBean, getCallback());
        NewsItemViewBinder.bindTags((TagsView) findCachedView(R.id.dv), itemBean, getCallback());
        NewsItemViewBinder.bindPublishInfo((TextView) findCachedView(R.id.gm), itemBean, getCallback());

    }
}
