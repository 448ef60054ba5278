/*
 * Behaves exactly like ImageListAdapter: its two overrides, holder creation and item identity
 * comparison, only call the parent. Any change to how local news items are built or compared goes
 * in these methods.
 */
package com.netease.newsreader.newarch.news.list.local;

import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.ImageListAdapter;
import com.netease.newsreader.newarch.view.ItemDataProvider;

public class LocalNewsAdapter<T> extends ImageListAdapter<T> {

    public LocalNewsAdapter(GlideRequestManager requestManager, ItemDataProvider<T> provider) {
        super(requestManager, provider);
    }

    @Override
    protected View createHolder(ViewGroup parent, int viewType) {
        return super.createHolder(parent, viewType);
    }

    @Override
    protected boolean areItemsSame(T oldItem, T newItem) {
        return super.areItemsSame(oldItem, newItem);
    }
}
