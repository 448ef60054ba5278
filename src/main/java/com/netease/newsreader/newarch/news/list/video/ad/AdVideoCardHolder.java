/*
 * Ad item in the video list that uses the R.layout.pi layout and adds an action view to the base
 * ad holder's behaviour. Each bind re-applies a themed drawable to one image, and a tap on the
 * action view reports event 2023 to the primary pager on top of the base click handling.
 */
package com.netease.newsreader.newarch.news.list.video.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 视频列表中带额外操作按钮的广告条目
 */
public class AdVideoCardHolder extends AdVideoViewHolder {

    public AdVideoCardHolder(GlideRequestManager requests, ViewGroup parent, ItemDataProvider<AdItemBean> dataProvider) {
        super(requests, parent, R.layout.pi, dataProvider);
    }

    @Override
    public void bindData(AdItemBean data) {
        super.bindData(data);
        ThemeManager.getInstance().applyImageDrawable((ImageView) findCachedView(R.id.dq), R.drawable.a6l);
    }

    @Override
    protected void bindClickListener() {
        // Called from the base bindData, so the action listener is attached again on each bind.
        super.bindClickListener();
        if (getActionView() != null) {
            getActionView().setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, so a tap on R.id.ar7 still reports 2021 through this
        // holder.
        super.onClick(v);
        if (getPrimaryPager() == null) {
            return;
        }
        if (v == getActionView()) {
            getPrimaryPager().onItemBind(this, 2023);
        }
    }

    public View getActionView() {
        return findCachedView(R.id.dy);
    }

}
