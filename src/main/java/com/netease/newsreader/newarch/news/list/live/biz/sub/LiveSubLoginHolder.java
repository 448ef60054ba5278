/*
 * Header of the subscription list that changes with login state. A logged-in user sees the ari
 * view, a row height from dimen gu, and a tap that opens the live subscription category. A
 * logged-out user sees the arj view, a height from gt, and a tap that launches login. Each bind
 * then calls release, which applies the theme colors and backgrounds to the header's views.
 */
package com.netease.newsreader.newarch.news.list.live.biz.sub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.Releasable;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class LiveSubLoginHolder extends BaseHolder<Void> implements Releasable {

    public LiveSubLoginHolder(GlideRequestManager requestManager, ViewGroup parent) {
        super(requestManager, parent, R.layout.ok);
    }

    @Override
    public void bindData(Void input) {
        super.bindData(input);
        if (AccountModel.isLoggedIn()) {
            findCachedView(R.id.arj).setVisibility(View.GONE);
            findCachedView(R.id.ari).setVisibility(View.VISIBLE);
            // The height is written into the existing layout params from a dimension resource,
            // truncated to whole pixels.
            getItemView().getLayoutParams().height = (int) (getContext().getResources().getDimension(R.dimen.gu));
            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsRouter.openLiveSubsCategory(getContext());
                }
            });
        } else {
            findCachedView(R.id.arj).setVisibility(View.VISIBLE);
            findCachedView(R.id.ari).setVisibility(View.GONE);
            getItemView().getLayoutParams().height = (int) (getContext().getResources().getDimension(R.dimen.gt));
            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launches login with the context and a fixed label string.
                    AccountModel.launchLogin(getContext(), "直播订阅");
                }
            });
        }
        // Calling release here re-applies the theme to the header's views on every bind.
        release();
    }

    @Override
    public void release() {
        ThemeManager.getInstance().applyBackground(getItemView(), R.color.hy);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.ari), R.color.i4);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.vt), R.color.i3);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.vt), R.drawable.e1);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.ark), R.color.i2);
    }
}
