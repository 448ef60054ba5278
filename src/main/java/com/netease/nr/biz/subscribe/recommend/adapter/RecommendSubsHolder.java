/*
 * Binds one recommended column row: a square icon with rounded corners, the name, the subscriber
 * count or alias, a recommended article's title and digest, and the subscribe button's state. The
 * holder handles no action itself. Taps on the info area, the article area and the button go to
 * the primary pager's onItemBind as the codes that DailyRecommendSubsFragment.onItemBind switches
 * on. Theme colors and drawables are reapplied on every bind.
 */
package com.netease.nr.biz.subscribe.recommend.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.subscribe.recommend.bean.BeanRecommendSubscription;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class RecommendSubsHolder extends BaseHolder<BeanRecommendSubscription.SubscriptionBean> implements View.OnClickListener{

    public RecommendSubsHolder(GlideRequestManager requestManager, ViewGroup parent) {
        super(requestManager, parent, R.layout.i9);
    }

    /**
     * The fragment's onItemBind switches on these exact values.
     */
    public static final int ACTION_SUBSCRIBE = 1016;
    public static final int ACTION_SUB_ENTRANCE = 2008;
    public static final int ACTION_SENS_VIEW = 2010;

    /**
     * Payload for a partial re-bind that redraws only the subscribe icon; the fragment's content
     * observer sends it.
     */
    public static final int NOTIFY_ON_SUBSCRIBE_CHANGED = 1;

    @Override
    public void bindData(BeanRecommendSubscription.SubscriptionBean data) {
        super.bindData(data);
        String tid = getData().getTid();
        String intro = getData().getDigest();
        // Subscription state is read from SubscribeColumnModel at each full bind and is not stored
        // in the bean.
        boolean isSubscribed = SubscribeColumnModel.isSubscribed(tid);

        View infoView = findCachedView(R.id.a91);
        View recommendView = findCachedView(R.id.a93);
        ThemeManager.getInstance().applyBackground(infoView, R.drawable.b6);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.a93), R.drawable.b6);
        View addButton = findCachedView(R.id.uj);

        infoView.setOnClickListener(this);
        recommendView.setOnClickListener(this);
        addButton.setOnClickListener(this);

        RatioByWidthImageView icon = findCachedView(R.id.ck);
        // Radius 4 with a 1.0 width-to-height ratio gives a square icon with rounded corners; the
        // URL is resolved from the tid and the bean's topic icons.
        icon.setRoundRectRadius(4);
        icon.setWHRatio(1.0F);
        icon.loadImage(SubscribeLoader.resolveIconUrl(tid, getData().getTopic_icons()));
        TextView sourceNameText = findCachedView(R.id.tg);
        sourceNameText.setText(getData().getTname());
        ThemeManager.getInstance().applyTextColor(sourceNameText, R.color.pn);

        TextView sourceSubsText = findCachedView(R.id.a92);
        // A subscribed column shows its alias; otherwise string t9 is formatted with the
        // subscriber count.
        sourceSubsText.setText(isSubscribed ? getData().getAlias() : getContext().getString(R.string.t9, getData().getSubnum()));
        ThemeManager.getInstance().applyTextColor(sourceSubsText, R.color.pm);

        TextView titleText = findCachedView(R.id.cl);

        titleText.setText(getData().getTitle());
        ThemeManager.getInstance().applyTextColor(titleText, R.color.pn);

        TextView digestText = findCachedView(R.id.je);
        // A null or empty digest hides the view, so no text from a recycled row shows.
        if (TextUtils.isEmpty(intro)) {
            digestText.setVisibility(View.GONE);
        } else {
            digestText.setVisibility(View.VISIBLE);
            digestText.setText(intro);
        }
        ThemeManager.getInstance().applyTextColor(digestText, R.color.pm);

        // These two columns get no subscribe button
        if ("T1348647909107".equals(tid) || "T1351840906470".equals(tid)) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            // While a subscribe request for this tid is in flight the ul view shows; otherwise the
            // uk icon shows, with a drawable that reflects whether the tid is subscribed.
            if (SubscribeColumnModel.isSubscribing(tid)) {
                showAddState();
            } else {
                showSubscribedState();
            }
        }
        View divideView = findCachedView(R.id.ee);
        ThemeManager.getInstance().applyBackground(divideView, R.color.pj);

        View bottomDivideView = findCachedView(R.id.a94);
        ThemeManager.getInstance().applyBackground(bottomDivideView, R.color.pj);
    }

    @Override
    public void bindData(BeanRecommendSubscription.SubscriptionBean data, @NonNull List<Object> payloads) {
        super.bindData(data, payloads);
        // Reads only the first payload, which must be an Integer; any other value changes nothing
        // here.
        switch ((Integer) payloads.get(0)) {
            case NOTIFY_ON_SUBSCRIBE_CHANGED:
                showSubscribedState();
                break;
        }
    }

    private void showSubscribedState() {
        // Covers both outcomes: the uk icon gets drawable a34 when the tid is subscribed and gp
        // when it is not.
        findCachedView(R.id.ul).setVisibility(View.GONE);
        findCachedView(R.id.uk).setVisibility(View.VISIBLE);
        ThemeManager.getInstance().applyImageDrawable((ImageView) findCachedView(R.id.uk), SubscribeColumnModel.isSubscribed(getData().getTid()) ? R.drawable.a34 : R.drawable.gp);
    }

    public void showAddState() {
        // Public because the fragment calls it right before sending a subscribe request, so the
        // button changes before the result arrives.
        findCachedView(R.id.ul).setVisibility(View.VISIBLE);
        findCachedView(R.id.uk).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each clickable region maps to one action code; bindData sets these listeners.
        switch (v.getId()) {
            case R.id.a91:
                getPrimaryPager().onItemBind(this, RecommendSubsHolder.ACTION_SUB_ENTRANCE);
                break;
            case R.id.uj:
                getPrimaryPager().onItemBind(this, RecommendSubsHolder.ACTION_SUBSCRIBE);
                break;
            case R.id.a93:
                getPrimaryPager().onItemBind(this, RecommendSubsHolder.ACTION_SENS_VIEW);
                break;
            default:
                break;
        }
    }
}
