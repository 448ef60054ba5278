/*
 * Supplies the rows for the recommended-subscription list. Every data item uses view type 0 and a
 * RecommendSubsHolder, there is no header holder, and the footer is a RecommendAddHolder. The
 * adapter remembers fromId and the footer holder it created last, so an id set before or after the
 * footer exists still reaches it. refreshAddState either shows the footer with ACTION_ADD or hides
 * it.
 */
package com.netease.nr.biz.subscribe.recommend.adapter;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.IntValueHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.biz.subscribe.recommend.bean.BeanRecommendSubscription;

public class RecommendSubsAdapter extends HeaderOnlyAdapter<BeanRecommendSubscription.SubscriptionBean, Void> {
    private RecommendAddHolder addHolder;
    private String fromId;

    public RecommendSubsAdapter(GlideRequestManager requestManager) {
        super(requestManager);
    }

    @Override
    public BaseHolder<Void> newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int type) {
        // Returns null: this list has no header rows.
        return null;
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int type) {
        return new RecommendSubsHolder(requestManager, parent);
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public BaseHolder newFooterHolder(GlideRequestManager requestManager, ViewGroup parent, int type) {
        return createAddHolder(requestManager, parent, type);
    }

    /**
     * Both footer factories build the same holder, so addHolder is tracked whichever one the base
     * adapter calls.
     */
    @Override
    public IntValueHolder createFooterHolder(GlideRequestManager requestManager, ViewGroup parent, int type) {
        return createAddHolder(requestManager, parent, type);
    }

    public RecommendAddHolder createAddHolder(GlideRequestManager requestManager, ViewGroup parent, int type) {
        // Each call replaces addHolder, so only the newest footer holder gets later setFromId
        // updates.
        addHolder = new RecommendAddHolder(parent);
        addHolder.setFromId(fromId);
        return addHolder;
    }

    public void refreshAddState(boolean showAdd) {
        if (showAdd) {
            setFooterData(RecommendAddHolder.ACTION_ADD);
        } else {
            hideFooter();
        }
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
        // No footer holder may exist yet; createAddHolder copies the stored id when it makes one.
        if (addHolder != null) {
            addHolder.setFromId(fromId);
        }
    }
}
