/*
 * Shows the government-affairs news column as a subscription-style list whose header is a portal
 * holder. When list data is saved, the first news item's recommended subscriptions are filtered
 * and stored through GovRecommendHelper. When the list is merged with ads, that stored set is read
 * back and added as an extra item. What appears therefore depends on the most recent saveLocalData
 * call, which must run before mergeListWithAds for new recommendations to show. Floating ads are
 * turned off, and page URLs come from the traffic URL builder.
 */
package com.netease.newsreader.newarch.news.list.gov;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.WapPortalHolder;
import com.netease.newsreader.newarch.bean.ColumnDataBean;
import com.netease.newsreader.newarch.bean.IExtraBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListAdModel;
import com.netease.newsreader.newarch.news.list.base.CommonNewsListExtraFragment;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.newsreader.newarch.news.list.base.NewsListItemInfoProvider;
import com.netease.newsreader.newarch.news.list.subs.NtesSubsListModel;
import com.netease.newsreader.newarch.news.list.subs.SubsListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 问政列表栏目
 */

public class NewarchGovAffairsListFragment extends CommonNewsListExtraFragment {

    @Override
    protected NewsListAdapter createAdapter() {
        return createSubsAdapter();
    }

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        return createSubsAdapter();
    }

    /**
     * Both createAdapter and newAdapter get a new adapter from here on each call, so both
     * factories give the same header behaviour.
     */
    protected SubsListAdapter createSubsAdapter() {
        return new SubsListAdapter(getRequestManager()) {
            @Override
            public BaseHolder<ColumnDataBean<NewsItemBean.WapPortalEntity>> newHeaderHolder(GlideRequestManager manager, ViewGroup parent, int viewType) {
                // The header holder uses this fragment's entrance listener, so portal entries open
                // the same way as the rest of the fragment's entrances.
                return new WapPortalHolder<>(manager, parent, new NewsListItemInfoProvider(), NewarchGovAffairsListFragment.this.createEntranceListener());
            }
        };
    }

    @Override
    protected void saveLocalData(String url, List newses, boolean removeAdPair, boolean refreshRecoData) {
        super.saveLocalData(url, newses, removeAdPair, refreshRecoData);
        // The first item is only read when newses is non-null and non-empty.
        if (newses != null && !newses.isEmpty()) {
            // The first element must be a NewsItemBean, or this cast throws a ClassCastException;
            // the recommendations are stored only after the superclass has saved the list.
            GovRecommendHelper.filterRecommendSubs((NewsItemBean) newses.get(0));
        }

    }

    @Override
    protected List<IListBean> mergeListWithAds() {
        // This returns null when nothing is stored or the stored JSON gives no entries, and then a
        // null extra list is passed on.
        NtesSubsListModel.ExtraSubsBean recommendSubsBean = GovRecommendHelper.getRecommendSubsBean();
        List<IExtraBean> recommendSubsList = null;
        if (recommendSubsBean != null) {
            recommendSubsList = new ArrayList<>();
            recommendSubsList.add(recommendSubsBean);
        }

        // A new ArrayList is built from newsItems(), so composing the merged list works on its own
        // list object.
        return BaseNewsListAdModel.composeListNewsAndListExtraAds(new ArrayList(newsItems()), recommendSubsList, isSpecialColumn());
    }


    @Override
    protected boolean showFloatAd() {
        return false;
    }

    @Override
    protected String buildUrl(String catid, int page, int refresh) {
        return NewsListHelper.buildTrafficUrl(catid, page, refresh);
    }

    @Override
    protected boolean shouldProcessFloatAd() {
        return false;
    }
}
