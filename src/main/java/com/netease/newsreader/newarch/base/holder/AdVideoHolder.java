/*
 * Binds an ad row with a clickable dy view and reports the row's life to the primary pager through
 * getPrimaryPager().onItemBind, using one event code each for exposure, removal from the window
 * and a click on dy. bindData runs the base binding first, then wires the click, loads the ch
 * image and sets the dq icon. Every report is dropped when getPrimaryPager() returns null.
 */
package com.netease.newsreader.newarch.base.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 带可点击按钮的广告
 */

public class AdVideoHolder extends AdItemHolder implements View.OnClickListener {

    /**
     * Detaching the item view from the window sends event 1012 to the holder listener.
     */
    public AdVideoHolder(GlideRequestManager requestManager, ViewGroup parent, ItemDataProvider<AdItemBean>
            itemDataProvider) {
        super(requestManager, parent, R.layout.a6, itemDataProvider);
        // The listener is added once per holder, so a recycled row reports its removal each time
        // it leaves the window, whatever bean it shows at that moment.
        getItemView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                reportHide();
            }
        });
    }

    /**
     * After the base exposure handling, event 1011 is sent to the holder listener.
     */
    @Override
    protected void onAdExposed() {
        super.onAdExposed();
        // Runs after the base handling, so the pager hears of the exposure only once the base
        // class has done its part.
        isVisibleEnough();
    }


    private void isVisibleEnough() {
        if (getPrimaryPager() != null) {
            getPrimaryPager().onItemBind(this, 1011);
        }
    }

    /**
     * Called only from the detach listener.
     */
    private void reportHide() {
        if (getPrimaryPager() != null) {
            getPrimaryPager().onItemBind(this, 1012);
        }
    }

    @Override
    public void bindData(final AdItemBean bean) {
        super.bindData(bean);
        // Only style 13 sets this holder as the dy view's click listener. For other styles, dy
        // keeps whatever listener it had.
        boolean isClickableAd = bean.getStyle() == 13;
        if (isClickableAd) {
            // The null check keeps a layout without dy from crashing the bind.
            if (getVideoView() != null) {
                getVideoView().setOnClickListener(this);
            }
        }
        // The image loads for every style, not only the clickable one.
        NewsItemViewBinder.bindImage(getGlideRequests(), (NTESImageView2) findCachedView(R.id.ch), bean, getCallback());
        bindStyleIcon(bean);
    }

    private void bindStyleIcon(AdItemBean bean) {
        // For other styles the dq view is left untouched.
        if (bean == null || bean.getStyle() != 13) {
            return;
        }
        ThemeManager.getInstance().applyImageDrawable(((ImageView) findCachedView(R.id.dq)), R.drawable.a6g);
    }

    /**
     * Returns the dy view. onClick compares against it to send event 1003.
     */
    public View getVideoView() {
        return findCachedView(R.id.dy);
    }

    @Override
    public void onClick(View v) {
        // The identity check ignores clicks from any other view this listener is attached to.
        if (v == getVideoView() && getPrimaryPager() != null) {
            getPrimaryPager().onItemBind(this, 1003);
        }
    }
}
