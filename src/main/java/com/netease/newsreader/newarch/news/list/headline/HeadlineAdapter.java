/*
 * Adapter for the headline news list, with a header holder that shows portal entries and an
 * optional tip. getDataViewType sends exchange-app ads to view type 51 and news items with one
 * specific subtitle to view type 52. createNewsViewHolder turns those types into ExchangeAdHolder
 * and HeadlineNewsHolder, and every other type goes to the superclass. The adapter also tracks the
 * highest position bound since the last reset, and the header data decides both that offset and
 * whether more pages can load.
 */
package com.netease.newsreader.newarch.news.list.headline;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.bean.IEntranceBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsListItemInfoProvider;

/**
 * desc: 头条列表适配器
 */

public class HeadlineAdapter extends NewsListAdapter {

    /**
     * Highest position bound since the last resetMaxPosition call; -1 means no item has been bound
     * since then.
     */
    private int maxPosition = -1;

    public HeadlineAdapter(GlideRequestManager requestManager) {
        super(requestManager);
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager manager, ViewGroup parent, int viewType) {
        return createNewsViewHolder(manager, parent, viewType);
    }

    @Override
    public Object getHeaderData() {
        return getHeadlineData();
    }

    @Override
    public BaseHolder getHeaderHolder() {
        return getTypedTipHolder();
    }

    @Override
    public int getDataViewType(int index) {
        // A null item returns -1. An AdItemBean with DSP type 3 gives type 51, a NewsItemBean with
        // the matching subtitle gives type 52, and all other items use the superclass mapping.
        IListBean data = (IListBean) getItem(index);
        if (data == null) {
            return -1;
        }
        if (data instanceof AdItemBean) {
            // 换量应用广告
            if (((AdItemBean) data).getDspType() == 3) {
                return 51;
            }
        } else if (data instanceof NewsItemBean) {
            if ("OPPO2017Summer".equals(((NewsItemBean) data).getSubtitle())) {
                return 52;
            }
        }

        return super.getDataViewType(index);
    }

    @Override
    public BaseItemHolder createNewsViewHolder(GlideRequestManager manager, ViewGroup root, int viewType) {
        // This must stay in step with getDataViewType: 51 and 52 are the only types handled here,
        // and everything else is left to the superclass.
        if (viewType == 51) {
            return new ExchangeAdHolder(manager, root, getSharedHelper());
        } else if (viewType == 52) {
            return new HeadlineNewsHolder(manager, root, getItemHelper());
        } else {
            return super.createNewsViewHolder(manager, root, viewType);
        }
    }

    @Override
    protected void bindItem(BaseHolder holder, int dataPosition) {
        super.bindItem(holder, dataPosition);
        // When the header has headline data, canLoadMore is false and one is added. For example,
        // binding data position 4 then records 5; with no header data it records 4.
        int i = dataPosition + (canLoadMore() ? 0 : 1);
        if (i > maxPosition) {
            maxPosition = i;
        }
    }

    @Override
    public boolean canLoadMore() {
        HeadlineData headlineData = getHeadlineData();
        // Loading more is allowed only when the header has no headline data, meaning the data is
        // null or its list is null or empty.
        return headlineData == null || headlineData.getData() == null || headlineData.getData().isEmpty();
    }

    @Override
    public BaseHolder<HeadlineData> newHeaderHolder(GlideRequestManager manager, ViewGroup parent, int viewType) {
        return new HeadlineTipHolder(manager, parent, new NewsListItemInfoProvider(), new EntranceListener() {
            @Override
            public void openEntrance(Context context, int idx, IEntranceBean bean) {
                // A null bean is ignored completely. An entrance is reported to the event reporter
                // only when it has a non-empty title, and it is opened in either case.
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.getEntranceTitle())) {
                        GalaxyEventReporter.reportEntrance(bean.getEntranceTitle());
                    }
                    super.openEntrance(context, idx, bean);
                }
            }
        });
    }

    public int getMaxPosition() {
        return maxPosition;
    }

    public void resetMaxPosition() {
        this.maxPosition = -1;
    }

    public HeadlineTipHolder getTypedTipHolder() {
        return (HeadlineTipHolder) super.getHeaderHolder();
    }

    public HeadlineData getHeadlineData() {
        return (HeadlineData) super.getHeaderData();
    }
}
