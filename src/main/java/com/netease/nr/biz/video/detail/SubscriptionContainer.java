/*
 * Header panel that shows a subscription source's icon and title next to a subscribe button.
 * setDataAndUpdateSubsInfo stores the bean and fills the icon and title. A click on the button
 * either opens the source, when it is already subscribed, or sends a subscribe request and shows a
 * toast for the outcome. While attached to a window, it listens to ThemeManager and reapplies
 * colours and the icon on each theme change.
 */
package com.netease.nr.biz.video.detail;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.video.SubscriptionIconView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class SubscriptionContainer extends FrameLayout implements View.OnClickListener, ThemeManager.ThemeListener {

    private ViewGroup rootView;

    private View subscribeButton;
    private View subscribeLabel;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView titleView;
    private SubscriptionIconView subscriptionIcon;

    private SubsItemBean subsItem;

    public SubscriptionContainer(@NonNull Context context) {
        this(context, null);
    }

    public SubscriptionContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here, so the views are inflated and themed once on each creation
     * path.
     */
    public SubscriptionContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this container as the root attaches the layout to the container and
        // returns the container itself.
        rootView = (ViewGroup) inflate(context, R.layout.m4, this);

        // The back button may be missing and is null-checked. The subscribe button and icon view
        // are assumed to exist.
        View backButton = rootView.findViewById(R.id.aa7);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        subscribeButton = rootView.findViewById(R.id.aju);
        subscribeButton.setOnClickListener(this);
        subscribeLabel = rootView.findViewById(R.id.ajx);
        leftIcon = (ImageView) rootView.findViewById(R.id.ajv);
        rightIcon = (ImageView) rootView.findViewById(R.id.ajw);
        titleView = (TextView) rootView.findViewById(R.id.i5);
        subscriptionIcon = (SubscriptionIconView) rootView.findViewById(R.id.i4);
        subscriptionIcon.setRoundRectRadius(4);
        applyTheme(true);

        // The arrow icons are themed first and then hidden.
        if (leftIcon != null) {
            leftIcon.setVisibility(View.GONE);
        }
        if (rightIcon != null) {
            rightIcon.setVisibility(View.GONE);
        }
    }

    public void setDataAndUpdateSubsInfo(SubsItemBean dataBean) {
        if (dataBean != null) {
            subsItem = dataBean;
            refreshSubsInfo(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the subscribe button is handled; clicks from the back button reach the default
        // branch and do nothing.
        switch (v.getId()) {
            case R.id.aju:
                onSubscribeClicked();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach keeps theme callbacks to the time the panel
        // is on screen.
        ThemeManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void applyTheme(boolean isDayMode) {
        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.applyTextColor(titleView, R.color.vb);
        themeManager.applyImageDrawable(leftIcon, R.drawable.a63);
        themeManager.applyImageDrawable(rightIcon, R.drawable.a64);
        // The icon is reloaded on each theme change, using the item's URL once an item is set.
        subscriptionIcon.loadImage(subsItem == null ? "" : subsItem.getIconUrl());
    }

    private void onSubscribeClicked() {
        String tid = subsItem == null ? "" : subsItem.getTid();
        String ename = subsItem == null ? "" : subsItem.getEname();
        // An already subscribed source is opened directly and no request is sent.
        if (SubscribeColumnModel.isSubscribed(tid)) {
            NewsRouter.openSubsSource(getContext(), tid);
            return;
        }
        final String tidValue = tid;
        SubscribeColumnModel.sendSubscribeRequest(tid, ename, true, new SubscribeColumnModel.ResultCallback() {
            @Override
            public void onResult(boolean code) {
                // Skips all UI work when the view no longer has a context by the time the result
                // arrives.
                if (getContext() != null) {
                    refreshSubsInfo(true);
                    // On success, the t3 toast appears only when showSubscribeGuide returns false.
                    // On failure, the t1 toast always appears.
                    if (code && !SubscribeLoader.showSubscribeGuide(getContext(), tidValue)) {
                        ToastHelper.showToast(getContext(), R.string.t3);
                    } else if (!code) {
                        ToastHelper.showToast(getContext(), R.string.t1);
                    }
                }
            }
        });
    }

    /**
     * Only with a false flag and an item set are the icon and title reloaded from the item;
     * otherwise the views stay as they are.
     */
    public void refreshSubsInfo(boolean showSubscribeLabel) {
        if (subsItem == null || showSubscribeLabel) {
            return;
        }
        subscriptionIcon.loadImage(subsItem.getIconUrl());
        titleView.setText(subsItem.getSubsTitle());
    }

}
