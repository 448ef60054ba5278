/*
 * Header panel that switches between a logged-out view, whose button launches login, and a
 * logged-in view, whose button reports the entrance and opens the subscription category page.
 * bindData picks the view from the login state at bind time. showLoggedIn and showLoggedOut let
 * the fragment's account listener switch an already bound holder. Each switch reapplies theme
 * colors and replaces the button's click listener.
 */
package com.netease.nr.biz.subscribe.my.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class SubscriptionFooterHolder extends BaseHolder<Void> {

    /**
     * The singleton is captured once when the holder is built, and all theme calls go through this
     * reference.
     */
    private ThemeManager themeManager = ThemeManager.getInstance();

    SubscriptionFooterHolder(GlideRequestManager glide, ViewGroup parent) {
        super(glide, parent, R.layout.fp);
    }

    @Override
    public void bindData(Void aVoid) {
        super.bindData(aVoid);
        // The Void data carries nothing, so the panel depends only on AccountModel's login state.
        if (AccountModel.isLoggedIn()) {
            bindLoggedIn();
        } else {
            bindLoggedOut();
        }
    }

    private void bindLoggedOut() {
        // Exactly one of vo and vs is visible: vs when logged out, vo when logged in.
        findCachedView(R.id.vo).setVisibility(View.GONE);
        findCachedView(R.id.vs).setVisibility(View.VISIBLE);

        themeManager.applyTextColor((TextView) findCachedView(R.id.vt), R.color.ph);
        themeManager.applyTextColor((TextView) findCachedView(R.id.vu), R.color.pi);
        themeManager.applyBackground(findCachedView(R.id.vt), R.drawable.bl);
        themeManager.applyBackground(findCachedView(R.id.vv), R.color.pg);

        findCachedView(R.id.vt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored when getContext returns null.
                if (getContext() != null) {
                    AccountModel.launchLogin(getContext(), "我的订阅");
                }
            }
        });
    }

    private void bindLoggedIn() {
        findCachedView(R.id.vo).setVisibility(View.VISIBLE);
        findCachedView(R.id.vs).setVisibility(View.GONE);

        themeManager.applyTextColor((TextView) findCachedView(R.id.vr), R.color.ph);
        themeManager.applyBackground(findCachedView(R.id.vp), R.drawable.bl);
        themeManager.applyImageDrawable((ImageView) findCachedView(R.id.vq), R.drawable.z6);

        // setOnClickListener replaces any listener from an earlier bind, so repeated switches
        // never stack handlers.
        findCachedView(R.id.vp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalaxyEventReporter.reportEntrance("添加订阅");
                if (getContext() != null) {
                    NewsRouter.openNtesSubsCategory(getContext(), (Bundle) null);
                }
            }
        });
    }

    /**
     * Lets the panel change without going through the adapter's bind.
     */
    public void showLoggedIn() {
        bindLoggedIn();
    }

    public void showLoggedOut() {
        bindLoggedOut();
    }

}
