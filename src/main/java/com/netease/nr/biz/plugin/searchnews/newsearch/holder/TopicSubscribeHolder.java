/*
 * Shows a single topic taken from the first entry of the bean's result list. The row has an icon,
 * a highlighted name and alias, a subscriber count, an optional "more" link and a subscribe
 * button. Taps on the button, the "more" link and the icon area go to the primary pager with codes
 * 1016, 1030 and 2008. Subscription state is read from SubscribeColumnModel at bind time and drawn
 * by showSubscribed or showUnsubscribed, which toggle the child views ul and uk. The payload bind
 * and updateSubscribeCount let callers refresh the button or the count without a full rebind, and
 * every method reads the first result entry.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.BaseRatioImageView;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.plugin.searchnews.bean.SearchTopicBean;
import com.netease.nr.biz.plugin.searchnews.bean.TopicSearchResult;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class TopicSubscribeHolder extends BaseHolder<SearchTopicBean> implements View.OnClickListener {
    public TopicSubscribeHolder(GlideRequestManager manager, ViewGroup parent) {
        super(manager, parent, R.layout.hq);
    }

    @Override
    public void bindData(SearchTopicBean data, @NonNull List<Object> payloads) {
        super.bindData(data, payloads);
        switch ((int) payloads.get(0)) {
            case 1:
                this.showUnsubscribed();
                break;
            default:
                break;
        }
    }

    @Override
    public void bindData(SearchTopicBean data) {
        super.bindData(data);
        // Only the first result is displayed, so the result list needs at least one entry.
        SearchTopicBean.ResultEntity bean = data.getResult().get(0);

        BaseRatioImageView iconView = findCachedView(R.id.a6o);
        MyTextView name = findCachedView(R.id.a6p);
        TextView count = findCachedView(R.id.a6q);
        TextView nameAlt = findCachedView(R.id.a6r);
        FrameLayout subscribe = findCachedView(R.id.uj);
        View divider = findCachedView(R.id.a5z);
        MyTextView more = findCachedView(R.id.a6g);
        RelativeLayout iconWrapper = findCachedView(R.id.a6n);


        //有更多按钮
        if (!TextUtils.isEmpty(data.getMore())) {
            more.setVisibility(View.VISIBLE);
            more.setText(data.getMore());
            ThemeManager.getInstance().applyTextColor(more, R.color.r5);
            ThemeManager.getInstance().applyCompoundDrawables(more, 0, 0, R.drawable.a3f, 0);
            more.setOnClickListener(this);

            // The divider follows the "more" link: both are shown or both are GONE.
            divider.setVisibility(View.VISIBLE);
            ThemeManager.getInstance().applyBackground(divider, R.drawable.b5);
        } else {
            more.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // A radius of 4 and a width-to-height ratio of 1 give a square icon with rounded corners.
        iconView.setRoundRectRadius(4);
        iconView.setWHRatio(1);

        String icon = bean.getTopic_icons();
        String iconUrl = SubscribeLoader.resolveIconUrl(bean.getTid(), icon);
        iconView.loadImage(getGlideRequests(), iconUrl);

        ThemeManager.getInstance().applyTextColor(name, R.color.r3);
        ThemeManager.getInstance().applyTextColor(nameAlt, R.color.r4);

        NewsItemViewBinder.bindHighlight(name, bean, new SearchTopicViewHolder.TnameTextProvider());
        NewsItemViewBinder.bindHighlight(nameAlt, bean, new SearchTopicViewHolder.AliasTextProvider());

        String tid = bean.getTid();
        // The subscription state is read once here and decides which button state is drawn below.
        boolean isSub = SubscribeColumnModel.isSubscribing(tid);

        //订阅总数
        count.setText(getContext().getString(R.string.t9, bean.getSubsNum() + ""));
        ThemeManager.getInstance().applyTextColor(count, R.color.r4);

        //订阅按钮
        if (!"T1348647909107".equals(tid) && !"T1351840906470".equals(tid)) {
            subscribe.setVisibility(View.VISIBLE);

            if (isSub) {
                this.showSubscribed();
            } else {
                this.showUnsubscribed();
            }
            subscribe.setOnClickListener(this);
        } else {
            subscribe.setVisibility(View.GONE);
        }

        iconWrapper.setOnClickListener(this);
        ThemeManager.getInstance().applyBackground(iconWrapper, R.drawable.b6);
        ThemeManager.getInstance().applyCardBackground((CardView) getItemView(), R.color.u);
        ThemeManager.getInstance().applyBackgroundColor(findCachedView(R.id.a5z), R.color.r1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uj:
                if (getPrimaryPager() != null) {
                    // The button tap sends the first result entity itself rather than wrapping it
                    // in a TopicSearchResult.
                    getPrimaryPager().onItemBindWithData(this, getData().getResult().get(0), 1016);
                }
                break;
            case R.id.a6g:
                if (getPrimaryPager() != null) {
                    // Uses the same "更多" label and code as the list holder, but with the flag set
                    // to true.
                    getPrimaryPager().onItemBindWithData(this, new TopicSearchResult(null, true, "更多"), 1030);
                }
                break;
            case R.id.a6n:
                if (getPrimaryPager() != null) {
                    getPrimaryPager().onItemBindWithData(this, new TopicSearchResult(getData().getResult().get(0), true, "图标"), 2008);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adjusts the stored count for a subscribe or unsubscribe through
     * SubscribeLoader.adjustSubscriberCount. The result is written back into the bean only when it
     * is non-empty and differs from the old value. The text is then redrawn from the bean, so an
     * empty result keeps the old count on screen.
     */
    public void updateSubscribeCount(boolean isSubscribe) {
        String count = getData().getResult().get(0).getSubsNum();
        count = SubscribeLoader.adjustSubscriberCount(count + "", isSubscribe);
        if (!TextUtils.isEmpty(count) && !count.equals(getData().getResult().get(0).getSubsNum())) {
            getData().getResult().get(0).setSubsNum(count);
        }

        //订阅总数
        TextView subscribeCount = findCachedView(R.id.a6q);
        subscribeCount.setText(getContext().getString(R.string.t9, getData().getResult().get(0).getSubsNum() + ""));
    }

    public void showSubscribed() {
        // Shows ul and hides uk; showUnsubscribed does the reverse.
        findCachedView(R.id.ul).setVisibility(View.VISIBLE);
        findCachedView(R.id.uk).setVisibility(View.GONE);
    }

    public void showUnsubscribed() {
        // Even in the unsubscribed layout, the uk image depends on isSubscribed for the topic id:
        // true picks drawable a3d and false picks gp.
        boolean subscribed = SubscribeColumnModel.isSubscribed(getData().getResult().get(0).getTid());
        findCachedView(R.id.ul).setVisibility(View.GONE);
        findCachedView(R.id.uk).setVisibility(View.VISIBLE);
        ThemeManager.getInstance().applyImageDrawable((ImageView) findCachedView(R.id.uk), subscribed ? R.drawable.a3d : R.drawable.gp);
    }
}
