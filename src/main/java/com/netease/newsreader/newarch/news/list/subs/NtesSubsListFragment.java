/*
 * Builds the subscription channel's news list. The adapter is a SubsListAdapter whose header is a
 * WapPortalHolder showing two fixed entrances, and whose body is news merged with ads plus one
 * daily recommendation block. Each load passes the first fetched item to
 * NtesSubsListModel.cacheDailyRecommend, and mergeListWithAds later reads that cache back to
 * insert the block. Entrance clicks are routed by the url set on each entrance entity, so the url
 * strings set when building entrances must match those checked in the listener.
 */
package com.netease.newsreader.newarch.news.list.subs;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.WapPortalHolder;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.bean.ColumnDataBean;
import com.netease.newsreader.newarch.bean.IEntranceBean;
import com.netease.newsreader.newarch.bean.IExtraBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListAdModel;
import com.netease.newsreader.newarch.news.list.base.CommonNewsListExtraFragment;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.newsreader.newarch.news.list.base.NewsListItemInfoProvider;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.base.data.ListDataHolder;
import com.netease.newsreader.newarch.news.list.base.data.WapPortalDataHolder;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道 "订阅"
 */
public class NtesSubsListFragment extends CommonNewsListExtraFragment {
    /**
     * Resource arrays are loaded lazily by whichever entrance is built first and then shared by
     * both; index 0 feeds the my-subscriptions entrance and index 1 the more-subscriptions one.
     */
    private String[] titles;
    private String[] subtitles;
    private int[] imgResIds;

    /**
     * Both adapter factories return the same subclass, so the list and the header use one adapter
     * type.
     */
    @Override
    protected NewsListAdapter createAdapter() {
        return createSubsAdapter();
    }

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        return createSubsAdapter();
    }

    @Override
    protected boolean showFloatAd() {
        return true;
    }

    @Override
    protected String buildUrlWithTime(String startTimeStamp, int count, int startPos, int updateType, long updateTimeStamp) {
        return NewsListHelper.buildNeteaseHUrl(startTimeStamp, count, startPos, updateType, updateTimeStamp);
    }

    @Override
    protected String loadNetDataIfEmpty() {
        return "推荐";
    }

    /**
     * The anonymous subclass supplies the header holder, and passing createEntranceListener() ties
     * header entrance clicks to the routing defined below.
     */
    protected SubsListAdapter createSubsAdapter() {
        return new SubsListAdapter(getRequestManager()) {

            @Override
            public BaseHolder<ColumnDataBean<NewsItemBean.WapPortalEntity>> newHeaderHolder(GlideRequestManager glide, ViewGroup parent, int viewType) {
                return new WapPortalHolder<>(glide, parent, new NewsListItemInfoProvider(), createEntranceListener());
            }

        };
    }

    @Override
    protected void preProcessData(List data) {
        // Expects a non-empty list whose first element is a NewsItemBean; that item's
        // recommendations replace any previously cached ones.
        NtesSubsListModel.cacheDailyRecommend((NewsItemBean) data.get(0));
    }

    @Override
    protected List<IListBean> mergeListWithAds() {
        List<IListBean> list = super.mergeListWithAds();

        // Reads the cache written by preProcessData; with nothing cached, bean is null and extras
        // stays null, so the list is composed from news and ads only.
        NtesSubsListModel.ExtraSubsBean bean = NtesSubsListModel.loadDailyRecommend();
        List<IExtraBean> extras = null;

        if (bean != null) {
            extras = new ArrayList<>();
            extras.add(bean);
        }

        return BaseNewsListAdModel.composeListNewsAndListExtraAds(list, extras, isSpecialColumn());
    }

    @Override
    protected ListDataHolder<NewsItemBean.WapPortalEntity[]> createExtraDataSource() {
        // The header data source is seeded with the two entrances in order, matching the array
        // index each entrance builder reads.
        return new WapPortalDataHolder(getColumnId(), getEntrances());
    }

    private NewsItemBean.WapPortalEntity[] getEntrances() {
        return new NewsItemBean.WapPortalEntity[]{
                createMyEntrance(),
                createMoreEntrance()
        };
    }

    /**
     * Takes element 0 of each resource array; the url marker set here is what openEntrance
     * compares against.
     */
    private NewsItemBean.WapPortalEntity createMyEntrance() {
        if (titles == null) {
            titles = getContext().getResources().getStringArray(R.array.a1);
        }
        if (subtitles == null) {
            subtitles = getResources().getStringArray(R.array.a0);
        }
        if (imgResIds == null) {
            imgResIds = SystemUtils.getIntArrayResource(R.array.z);
        }

        NewsItemBean.WapPortalEntity entity = new NewsItemBean.WapPortalEntity();
        entity.setTitle(titles[0]);
        entity.setSubtitle(subtitles[0]);
        entity.setImgResId(imgResIds[0]);
        entity.setUrl("url_my_subs");

        return entity;
    }

    /**
     * Same as createMyEntrance but reads element 1, so each array needs at least two entries.
     */
    private NewsItemBean.WapPortalEntity createMoreEntrance() {
        if (titles == null) {
            titles = getContext().getResources().getStringArray(R.array.a1);
        }
        if (subtitles == null) {
            subtitles = getResources().getStringArray(R.array.a0);
        }
        if (imgResIds == null) {
            imgResIds = SystemUtils.getIntArrayResource(R.array.z);
        }

        NewsItemBean.WapPortalEntity entity = new NewsItemBean.WapPortalEntity();
        entity.setTitle(titles[1]);
        entity.setSubtitle(subtitles[1]);
        entity.setImgResId(imgResIds[1]);
        entity.setUrl("url_more_subs");

        return entity;
    }

    @Override
    protected EntranceListener createEntranceListener() {
        return new EntranceListener(){

            @Override
            public void openEntrance(Context context, int index, IEntranceBean bean) {
                // A null bean or an unknown url does nothing. The my-subscriptions entrance only
                // reports the event, while the more entrance also opens the subscription category
                // screen with no extras.
                if (bean != null) {
                    if ("url_my_subs".equals(bean.getEntranceUrl())) {
                        GalaxyEventReporter.reportEntrance("我的订阅");
                    } else if ("url_more_subs".equals(bean.getEntranceUrl())) {
                        GalaxyEventReporter.reportEntrance("订阅更多");
                        NewsRouter.openNtesSubsCategory(getContext(), (Bundle) null);
                    }
                }
            }
        };
    }

    /**
     * Delegates to the adapter so callers reach the WapPortalHolder created in createSubsAdapter.
     */
    @Override
    public BaseHolder<ColumnDataBean<NewsItemBean.WapPortalEntity>> getHeaderHolder() {
        return getNewsListAdapter().getHeaderHolder();
    }
}
