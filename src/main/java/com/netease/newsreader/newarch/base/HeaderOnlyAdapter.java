/*
 * Adapter base whose footer data is an Integer, whose header holder is not supplied, and whose
 * data rows all use view type 0. The footer is rendered by FooterHolder and switched by the show
 * and hide methods, which go through setFooterData so the RecyclerView is notified of the
 * insertion, change or removal.
 */
package com.netease.newsreader.newarch.base;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.FooterHolder;
import com.netease.newsreader.newarch.base.holder.IntValueHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;

/**
 * Footer 数据类型为 Integer 的适配器
 */

public abstract class HeaderOnlyAdapter<T, HD> extends HeaderFooterAdapter<T, HD, Integer> {

    public HeaderOnlyAdapter(GlideRequestManager requestManager) {
        super(requestManager);
    }

    @Override
    public int getDataViewType(int dataPosition) {
        return 0;
    }

    @Override
    public BaseHolder<HD> newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        //不提供
        return null;
    }

    @Override
    public BaseHolder newFooterHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        return createFooterHolder(requestManager, parent, viewType);
    }

    public IntValueHolder createFooterHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        return new FooterHolder(parent);
    }

    public void showFooterLoading() {
        // The Integer is passed to the footer holder when bound; what each value shows is up to
        // that holder.
        setFooterData(Integer.valueOf(0));
    }

    public void showFooterEnd() {
        setFooterData(Integer.valueOf(1));
    }

    public void hideFooter() {
        // Null footer data removes the footer row.
        setFooterData((Integer) null);
    }
}
