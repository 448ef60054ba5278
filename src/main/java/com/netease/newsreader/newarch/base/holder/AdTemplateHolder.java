/*
 * Binds template ads whose layout id is given by the caller. After the base ad binding it fills
 * only the image at R.id.ch and the source at R.id.f1. Any layout passed in must give those ids
 * the types NTESImageView2 and TextView, or the casts in bindData throw.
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
 * 模板广告，布局由调用方指定
 */

public class AdTemplateHolder extends AdItemHolder {
    public AdTemplateHolder(GlideRequestManager requestManager, ViewGroup parent, int layoutId, ItemDataProvider<AdItemBean> itemDataProvider) {
        super(requestManager, parent, layoutId, itemDataProvider);
    }

    @Override
    public void bindData(AdItemBean bean) {
        super.bindData(bean);
        NewsItemViewBinder.bindImage(getGlideRequests(), (NTESImageView2) findCachedView(R.id.ch), bean, getCallback());
        NewsItemViewBinder.bindSource(((TextView) findCachedView(R.id.f1)), bean, getCallback());
    }
}
