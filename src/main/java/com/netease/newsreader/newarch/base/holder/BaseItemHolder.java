/*
 * Adds an optional item data provider to BaseHolder, fixed at construction and returned by
 * getCallback. The shorter constructor passes null, so users of getCallback must allow for a
 * missing provider.
 */
package com.netease.newsreader.newarch.base.holder;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.ItemDataProvider;

/**
 * 带回调的Holder
 */


public abstract class BaseItemHolder<T> extends BaseHolder<T> {
    private ItemDataProvider<T> callback;

    public BaseItemHolder(GlideRequestManager glideRequests, ViewGroup parent, @LayoutRes int layoutId) {
        this(glideRequests, parent, layoutId, null);
    }

    public BaseItemHolder(GlideRequestManager glideRequestManager, ViewGroup parent, @LayoutRes int layoutId, ItemDataProvider<T> callback) {
        super(glideRequestManager, parent, layoutId);
        this.callback = callback;
    }

    public ItemDataProvider<T> getCallback() {
        return callback;
    }
}
