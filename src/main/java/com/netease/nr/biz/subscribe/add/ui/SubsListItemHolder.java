/*
 * Binds one subscription-list entry to a row: its icon, name, subscriber count and a subscribe
 * control made of two views, only one of which is visible at a time. A full bind reads the current
 * subscribed and in-flight state from SubscribeColumnModel. A partial bind with payload 1 resets
 * the control. Clicks on the control are passed to the primary pager as event 1016.
 * onSubscribeChanged recomputes the count through SubscribeLoader and rewrites the count text.
 */
package com.netease.nr.biz.subscribe.add.ui;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.subscribe.add.bean.AddSubsListBean;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class SubsListItemHolder extends BaseHolder<AddSubsListBean> implements View.OnClickListener {

    public SubsListItemHolder(GlideRequestManager requestManager, ViewGroup parent) {
        super(requestManager, parent, R.layout.kf);
    }

    @Override
    public void bindData(AddSubsListBean bean) {
        super.bindData(bean);

        // State is read from the shared model at bind time, and the subscribed flag is copied into
        // the bean so that later readers of this bean see the value that was current when the row
        // was drawn.
        boolean subscribed = SubscribeColumnModel.isSubscribed(bean.getTid());
        boolean subscribing = SubscribeColumnModel.isSubscribing(bean.getTid());
        bean.setSubscribed(subscribed);
        NTESImageView2 imgIcon = (NTESImageView2) findCachedView(R.id.ck);
        imgIcon.setPlaceholderSrc(R.drawable.o0);
        imgIcon.setRoundRectRadius(20);
        imgIcon.loadImage(bean.getIcon());

        TextView title = (TextView) findCachedView(R.id.cl);
        title.setText(bean.getTname());

        TextView userCount = (TextView) findCachedView(R.id.a9_);
        // The count is turned into a string with + "" before it is formatted into the t9 string
        // resource.
        userCount.setText(getContext().getString(R.string.t9, bean.getUserCount() + ""));

        // While a request for this tid is in flight, the first state view is shown. Otherwise
        // showUnsubscribedState picks an image based on whether the tid is subscribed.
        if (subscribing) {
            showSubscribedState();
        } else {
            showUnsubscribedState();
        }

        // The listener is attached on every bind, so a recycled row always routes clicks to this
        // holder.
        findCachedView(R.id.uj).setOnClickListener(this);

        // Theme colours and backgrounds are applied after the content on each bind, so a recycled
        // row follows the current theme.
        ThemeManager.getInstance().applyTextColor(userCount, R.color.pm);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.ee), R.color.pg);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.lx), R.drawable.b6);
        ThemeManager.getInstance().applyTextColor(title, R.color.pn);
    }

    @Override
    public void bindData(AddSubsListBean bean, @NonNull List<Object> payloads) {
        super.bindData(bean, payloads);

        // The payload list must not be empty, and its first element must be an Integer. Only the
        // value 1 is handled; any other value leaves the row unchanged.
        int payload = (int) payloads.get(0);
        switch (payload) {
            case 1:
                showUnsubscribedState();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.uj:
                // The holder does not subscribe by itself; the pager receives this holder together
                // with code 1016 and decides what to do.
                getPrimaryPager().onItemBind(this, 1016);
                break;
        }
    }

    public void showSubscribedState() {
        findCachedView(R.id.ul).setVisibility(View.VISIBLE);
        findCachedView(R.id.uk).setVisibility(View.GONE);
    }

    /**
     * The bean's count is replaced only when the adjusted value is non-empty and differs from the
     * original, so an empty result keeps the old count. The text view is rewritten in both cases.
     */
    public void onSubscribeChanged(boolean subscribed) {
        String origin = getData().getUserCount();
        String userCount = SubscribeLoader.adjustSubscriberCount(origin + "", subscribed);
        if (!TextUtils.isEmpty(userCount) && !userCount.equals(origin)) {
            getData().setUserCount(userCount);
        }
        TextView userCountTV = (TextView) findCachedView(R.id.a9_);
        userCountTV.setText(getContext().getString(R.string.t9, getData().getUserCount() + ""));
    }

    public void showUnsubscribedState() {
        // Subscription is read from the model at call time rather than from the bean. It selects
        // drawable gs when subscribed and gp otherwise.
        boolean subscribed = SubscribeColumnModel.isSubscribed(getData().getTid());
        findCachedView(R.id.ul).setVisibility(View.GONE);
        findCachedView(R.id.uk).setVisibility(View.VISIBLE);
        ImageView bott = (ImageView) findCachedView(R.id.uk);
        ThemeManager.getInstance().applyImageDrawable(bott, subscribed ? R.drawable.gs : R.drawable.gp);
    }
}
