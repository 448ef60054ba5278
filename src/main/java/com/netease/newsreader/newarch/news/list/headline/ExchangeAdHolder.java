/*
 * Binds the exchange-app ad row in the headline list, shown for AdItemBean entries whose DSP type
 * is 3. Each bind records the first display time if none is stored yet and raises a stored
 * exposure counter. HeadlineExchangeLoader reads both values to decide when to stop offering the
 * ad. The row's button starts the exchange app described by the ad's native payload.
 */
package com.netease.newsreader.newarch.news.list.headline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.exchange.ExchangeAppManager;
import com.netease.nr.biz.exchange.bean.ExchangeAppBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 头条列表中的换量应用广告
 */

public class ExchangeAdHolder extends BaseItemHolder<AdItemBean> {

    public ExchangeAdHolder(GlideRequestManager manager, ViewGroup parent, ItemDataProvider<AdItemBean> itemDataProvider) {
        super(manager, parent, R.layout.ai, itemDataProvider);
    }

    @Override
    public void bindData(final AdItemBean ad) {
        super.bindData(ad);
        // A stored value of 0 means no time has been recorded yet, so only the first bind writes a
        // timestamp and later binds leave it unchanged.
        if (ConfigDefault.getExchangeLastTime(0) == 0) {
            ConfigDefault.setExchangeLastTime(System.currentTimeMillis());
        }
        if (ConfigDefault.getExchangeShowTime(0) == 0) {
            ConfigDefault.setExchangeShowTime(System.currentTimeMillis());
        }
        Logger.debug("NReader", "bindExposed -- " + ConfigDefault.getExchangeExposed(0));
        // The counter goes up on every call to bindData, so rebinding the same row, for example
        // after scrolling, also counts as an exposure.
        ConfigDefault.setExchangeExposed(ConfigDefault.getExchangeExposed(0) + 1);

        ThemeManager.getInstance().applyBackground(itemView, R.drawable.b6);

        NewsItemViewBinder.bindTitle(findCachedView(R.id.cl), ad, getCallback());
        NewsItemViewBinder.bindImage(getGlideRequests(), findCachedView(R.id.ch), ad, getCallback());
        NewsItemViewBinder.bindTags(findCachedView(R.id.dv), ad, getCallback());

        NewsItemViewBinder.resetSpecialTag(this);
        TextView tv = findCachedView(R.id.f2);
        if (tv != null) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The native payload is cast to ExchangeAppBean.MsgBean, which matches the
                    // placeholder ads built by HeadlineExchangeLoader; a null ad passes null to
                    // the launcher.
                    ExchangeAppManager.launchExchangeApp(getContext(), ad != null ? (ExchangeAppBean.MsgBean) ad.getDspNative() : null);
                }
            });
            ThemeManager.getInstance().applyCompoundDrawables(tv, R.drawable.t_, 0, 0, 0);
            ThemeManager.getInstance().applyTextColor(tv, R.color.j2);
            ThemeManager.getInstance().applyBackground(tv, R.drawable.d8);
        }
    }
}
