/*
 * Ad item in the video list with no behaviour of its own; it relies entirely on AdVideoViewHolder
 * and its default R.layout.ph layout.
 */
package com.netease.newsreader.newarch.news.list.video.ad;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.ItemDataProvider;

/**
 * 视频列表中的广告条目，使用默认布局
 */
public class AdVideoDefaultHolder extends AdVideoViewHolder {

    public AdVideoDefaultHolder(GlideRequestManager requests, ViewGroup parent, ItemDataProvider<AdItemBean> dataProvider) {
        super(requests, parent, dataProvider);
    }
}
