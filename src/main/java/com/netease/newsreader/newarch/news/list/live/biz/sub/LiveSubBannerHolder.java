/*
 * Holder for the single banner row that the subscription list shows when it has no items. It loads
 * a fixed drawable into the banner image, and a tap opens the live subscription category page
 * through NewsRouter; the bound LiveSubItemBean is not read.
 */
package com.netease.newsreader.newarch.news.list.live.biz.sub;

import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.live.bean.LiveSubItemBean;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.nt.topline.R;

public class LiveSubBannerHolder extends BaseHolder<LiveSubItemBean> {

    public LiveSubBannerHolder(GlideRequestManager requestManager, ViewGroup parent) {
        super(requestManager, parent, R.layout.oj);
    }

    @Override
    public void bindData(LiveSubItemBean data) {
        super.bindData(data);
        NTESImageView2 bannerView = findCachedView(R.id.aii);
        bannerView.loadImageRes(R.drawable.x2);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsRouter.openLiveSubsCategory(getContext());
            }
        });
    }
}
