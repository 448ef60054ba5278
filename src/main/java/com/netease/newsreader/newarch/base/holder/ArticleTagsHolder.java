/*
 * Binds one list item that shows a title, subtitle, image, tag row and time. bindData first lets
 * BaseItemHolder bind and themes the row background. It then hands each looked-up view, the item
 * and the holder's callback to the matching NewsItemViewBinder helper, and ends by resetting the
 * special tag on this holder.
 */
package com.netease.newsreader.newarch.base.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.newsreader.newarch.view.TagsView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 有标签
 */
public class ArticleTagsHolder extends BaseItemHolder<IListBean> {

    public ArticleTagsHolder(GlideRequestManager glideRequestManager, ViewGroup parent, int resId, ItemDataProvider<IListBean> dataProvider) {
        super(glideRequestManager, parent, resId, dataProvider);
    }

    @Override
    public void bindData(IListBean itemData) {
        super.bindData(itemData);

        ThemeManager.getInstance().applyBackground(itemView, R.drawable.b6);

        NewsItemViewBinder.bindTitle((TextView) findCachedView(R.id.cl), itemData, getCallback());
        NewsItemViewBinder.bindSubtitle((TextView) findCachedView(R.id.go), itemData, getCallback());
        NewsItemViewBinder.bindImage(getGlideRequests(), (NTESImageView2) findCachedView(R.id.ch), itemData, getCallback());
        NewsItemViewBinder.bindTags((TagsView) findCachedView(R.id.dv), itemData, getCallback());
        NewsItemViewBinder.bindTime((TextView) findCachedView(R.id.gp), itemData, getCallback());

        // Called last and given the whole holder rather than one view, so it acts on the item
        // after all of its fields are set.
        NewsItemViewBinder.resetSpecialTag(this);
    }
}
