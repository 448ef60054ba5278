/*
 * Headline list page. createAdapter provides a HeadlineAdapter, and createAdData builds the
 * header's HeadlineData from the list and the extra entries. createDefaultDelegate installs a
 * HeadlineExchangeLoader whose single list ad reaches onAdUpdated.
 */
package com.netease.newsreader.newarch.news.list.headline;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.news.list.base.BaseFocusLoader;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListExtraFragment;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsListDelegate;

/**
 * The headline column: its header shows the focus items with the portal entries and a guide tip,
 * and its ads are loaded by HeadlineExchangeLoader, which also places the exchange-app ad.
 */
public class NewarchHeadlineNewsListFragment extends BaseNewsListExtraFragment<HeadlineData> {

    @Override
    protected NewsListAdapter<HeadlineData> createAdapter() {
        return new HeadlineAdapter(getRequestManager());
    }

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        return createAdapter();
    }

    /**
     * The header: the list's focus items, the visible portal entries and the guide tip, or null when
     * the list is empty or all three are missing.
     */
    @Override
    protected Object createAdData() {
        // No header is built while the adapter is missing or has no items.
        if (getNewsListAdapter() == null || getNewsListAdapter().isEmpty()) {
            return null;
        }
        HeadlineData data = new HeadlineData(buildListWithAds(), getExtraEntries());
        HeadlineData.TipInfo tip = HeadlineGuide.chooseGuide(getContext(), getColumnId());
        if (tip != null) {
            // A chosen tip also moves the header data to state 1.
            data.setTip(tip);
            data.setState(1);
        }
        // Example: with no focus items and no entries but a tip, the data is still returned; with
        // neither, null hides the header.
        return data.isEmpty() && tip == null ? null : data;
    }

    @Override
    public BaseHolder<HeadlineData> getHeaderHolder() {
        // The cast holds because createAdapter always returns a HeadlineAdapter.
        return ((HeadlineAdapter) getNewsListAdapter()).getTypedTipHolder();
    }

    @Override
    protected boolean needsDelegate() {
        return true;
    }

    @Override
    protected boolean useColumnDelegate() {
        return false;
    }

    @Override
    protected NewsListDelegate createDefaultDelegate() {
        HeadlineExchangeLoader loader = new HeadlineExchangeLoader(this, getPageTag());
        loader.setAdCallback(new BaseFocusLoader.AdCallback() {
            @Override
            public void onAdLoaded(AdItemBean ad) {
                // Null means the slot has no list ad, so nothing is forwarded.
                if (ad != null) {
                    onAdUpdated(ad);
                }
            }
        });
        return loader;
    }
}
