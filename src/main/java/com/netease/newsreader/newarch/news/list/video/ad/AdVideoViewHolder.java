/*
 * Base ad holder for the video list. Each full bind fills the image, title text, summary and click
 * action through the shared binders. It also points the download-progress refresher at the ad's
 * download URL and wires the R.id.ar7 click to the primary pager. Partial binds with payload 6 or
 * 7 refresh only the ad details.
 */
package com.netease.newsreader.newarch.news.list.video.ad;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.ad.AdViewHelper;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.AdItemViewBinder;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.biz.pc.addownload.AdDownloadViewRefresher;
import com.nt.topline.R;

import java.util.List;

/**
 * 视频列表中的广告条目
 */
public class AdVideoViewHolder extends BaseItemHolder<AdItemBean> implements View.OnClickListener {

    /**
     * Field initializers run after the superclass constructor, so itemView already holds the
     * inflated layout here.
     */
    AdViewHelper adViewHelper = AdViewHelper.from(itemView);
    AdDownloadViewRefresher downloadHelper = new AdDownloadViewRefresher(this);

    public AdVideoViewHolder(GlideRequestManager requests, ViewGroup parent, ItemDataProvider<AdItemBean> dataProvider) {
        this(requests, parent, R.layout.ph, dataProvider);
    }

    public AdVideoViewHolder(GlideRequestManager requests, ViewGroup parent, int layoutId, ItemDataProvider<AdItemBean> dataProvider) {
        super(requests, parent, layoutId, dataProvider);
    }

    @Override
    public void bindData(AdItemBean data) {
        super.bindData(data);
        adViewHelper.bind(data);
        // Registered on each bind so the refresher follows the download URL of the ad currently
        // shown.
        downloadHelper.registerListener(AdHelper.getDownloadUrl(data));
        NewsItemViewBinder.bindImage(getGlideRequests(), (NTESImageView2) findCachedView(R.id.atr), data, getCallback());
        AdItemViewBinder.bindGenericText((TextView) findCachedView(R.id.ats), data, getCallback());
        AdItemViewBinder.bindAdSummary(findCachedView(R.id.at2), data, getCallback());
        AdItemViewBinder.bindClickAction(findCachedView(R.id.att), data, getCallback());
        bindClickListener();
    }

    @Override
    public void bindData(AdItemBean data, @NonNull List<Object> payloads) {
        super.bindData(data, payloads);
        // Expects a non-empty payload list whose first element is an Integer; values other than 6
        // and 7 do nothing extra.
        switch ((Integer) payloads.get(0)) {
            case 6:
            case 7:
                AdItemViewBinder.bindAdDetails(findCachedView(R.id.at2), data, getCallback());
                break;
        }
    }

    /**
     * Runs at the end of each full bindData; subclasses extend it to wire additional views.
     */
    protected void bindClickListener() {
        if (findCachedView(R.id.ar7) != null) {
            findCachedView(R.id.ar7).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no primary pager is available.
        if (getPrimaryPager() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ar7:
                getPrimaryPager().onItemBind(this, 2021);
                break;
        }
    }
}
