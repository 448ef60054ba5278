/*
 * Binds a text-only news item on layout b6. It applies the themed card background, then binds
 * title, reporter and source text through NewsItemViewBinder and clears any special tag. Finally
 * it themes the source view's background and text color.
 */
package com.netease.newsreader.newarch.base.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 纯文本新闻
 */

public class SimpleTextHolder extends BaseItemHolder<IListBean> {
    public SimpleTextHolder(GlideRequestManager requestManager, ViewGroup parent, ItemDataProvider<IListBean> itemDataProvider) {
        super(requestManager, parent, R.layout.b6, itemDataProvider);
    }

    @Override
    public void bindData(IListBean item) {
        super.bindData(item);
        ThemeManager.getInstance().applyBackground(itemView, R.drawable.b6);
        NewsItemViewBinder.bindTitle((TextView) findCachedView(R.id.cl), item, getCallback());

        NewsItemViewBinder.bindReporter(((TextView) findCachedView(R.id.h5)), item, getCallback());

        NewsItemViewBinder.resetSpecialTag(this);

        NewsItemViewBinder.bindSource(((TextView) findCachedView(R.id.h4)), item, getCallback());

        // The empty listener makes R.id.h4 clickable, so taps on it are consumed there and do not
        // reach the item view's own click handling.
        findCachedView(R.id.h4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ThemeManager.getInstance().applyBackground(findCachedView(R.id.h4), R.drawable.cd);
        ThemeManager.getInstance().applyTextColor(((TextView) findCachedView(R.id.h4)), R.color.bx);
    }
}
