/*
 * Column list base whose header shows extra entries together with the list state. Entries come
 * from getInitialData in onCreate or later from setData. getDataArray exposes them only while the
 * presenter shows extras. buildHeaderData, which createAdData returns, turns them into header data
 * through the abstract createHeaderBean. The adapter creates the header holder through
 * createLoader and keeps it, and allows loading more while there is no header data or the bean
 * reports more. Responses skip the parent's onResponse and go straight to afterLoad, which calls
 * onDataLoaded for appending loads.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.StubListHolder;
import com.netease.newsreader.newarch.bean.ColumnDataBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;

import java.util.List;

/**
 * 有额外数据展示的栏目列表基类
 */

public abstract class BaseNewsListLoadExtraFragment<ED, HD extends ColumnDataBean<ED>> extends NewarchNewsListFragment {

    private StubListHolder<ED[], HD> loader;

    private ED[] loadedData;

    @Override
    protected Object createAdData() {
        return buildHeaderData();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResponse(boolean reset, boolean append, Object data) {
        // Bypasses the parent's onResponse, so its reset and ad handling does not run here; the
        // data is cast to a raw List.
        afterLoad(reset, append, (List) data);
    }

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        return createAdapter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadedData = getInitialData();
    }

    protected final HD buildHeaderData() {
        if (getNewsListAdapter() != null && !getNewsListAdapter().isEmpty()) {
            HD bean = createHeaderBean();
            // Null when the list is empty or the bean reports empty, so no header is shown.
            return bean.isEmpty() ? null : bean;
        }
        return null;
    }

    @Override
    protected void afterLoad(boolean reset, boolean append, List list) {
        super.afterLoad(reset, append, list);
        if (append) onDataLoaded();
    }

    protected ED[] getInitialData() {
        return null;
    }

    protected final ED[] getDataArray() {
        // Requires a presenter; when extras are hidden this returns null even if entries were
        // loaded.
        return getPresenter().isExtraVisible() ? loadedData : null;
    }

    public void setData(ED[] entries) {
        this.loadedData = entries;
        // Replaces the entries, then rebuilds the header from them.
        reloadAds();
    }

    @Override
    protected NewsListAdapter<HD> createAdapter() {
        return new NewsListAdapter<HD>(getRequestManager()) {
            @Override
            public boolean canLoadMore() {
                HD bean = getHeaderData();
                // A missing header bean does not block paging.
                return bean == null || bean.hasMore();
            }

            @Override
            public BaseHolder<HD> newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
                // Keeps the newest holder so that getHeaderHolder returns it; null until the
                // adapter creates one.
                loader = createLoader(requestManager, parent);
                return loader;
            }
        };
    }

    @Override
    public BaseHolder<HD> getHeaderHolder() {
        return loader;
    }

    protected abstract HD createHeaderBean();

    protected abstract StubListHolder<ED[], HD> createLoader(GlideRequestManager requestManager, ViewGroup parent);

    protected abstract void onDataLoaded();
}
