/*
 * Adapter for the subscription list. Every data row is a SubscriptionItemHolder, the header is a
 * SubscriptionFooterHolder showing the login or add-subscription panel, and the footer is a
 * SubscriptionStateHolder driven by an int value.
 */
package com.netease.nr.biz.subscribe.my.adapter;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.IntValueHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.biz.subscribe.my.bean.BeanMySubscription;

public class SubscriptionAdapter extends HeaderOnlyAdapter<BeanMySubscription, Void> {

    public SubscriptionAdapter(GlideRequestManager glide) {
        super(glide);
    }

    /**
     * Returns false even when there are no data items.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Footer value 3 reaches SubscriptionStateHolder.showAddButton and 4 reaches showGuideCard;
     * any new value must match a case in its bindValue switch.
     */
    public void showAddEntry() {
        setFooterData(3);
    }

    public void showEmptyGuide() {
        setFooterData(4);
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    /**
     * Every data position returns the same view type, and newHolder ignores viewType, so each data
     * row is a SubscriptionItemHolder.
     */
    @Override
    public int getDataViewType(int position) {
        return 401;
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager glide, ViewGroup parent, int viewType) {
        return new SubscriptionItemHolder(glide, parent);
    }

    @Override
    public BaseHolder<Void> newHeaderHolder(GlideRequestManager glide, ViewGroup parent, int viewType) {
        return new SubscriptionFooterHolder(glide, parent);
    }

    @Override
    public IntValueHolder createFooterHolder(GlideRequestManager glide, ViewGroup parent, int viewType) {
        return new SubscriptionStateHolder(parent);
    }

    /**
     * Routes footer creation through createFooterHolder, so both paths yield a
     * SubscriptionStateHolder.
     */
    @Override
    public BaseHolder newFooterHolder(GlideRequestManager glide, ViewGroup parent, int viewType) {
        return createFooterHolder(glide, parent, viewType);
    }

    /**
     * The cast holds because newHeaderHolder only creates SubscriptionFooterHolder.
     */
    @Override
    public SubscriptionFooterHolder getHeaderHolder() {
        return (SubscriptionFooterHolder) super.getHeaderHolder();
    }
}
