/*
 * Binds single-image ads on layout a3. After the base ad binding, NewsItemViewBinder fills the
 * image at R.id.ch and the source text at R.id.f1, using the holder's callback.
 */
package com.netease.newsreader.newarch.base.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.nt.topline.R;

/**
 * 单图广告
 */

public class ImageAdHolder extends AdItemHolder {

    public ImageAdHolder(GlideRequestManager requestManager, ViewGroup parent, ItemDataProvider<AdItemBean>
            itemDataProvider) {
        super(requestManager, parent, R.layout.a3, itemDataProvider);
    }

    @Override
    public void bindData(AdItemBean bean) {
        super.bindData(bean);
        NewsItemViewBinder.bindImage(getGlideRequests(), (NTESImageView2) findCachedView(R.id.ch), bean, getCallback());
        NewsItemViewBinder.bindSource((TextView) findCachedView(R.id.f1), bean, getCallback());
    }
}
