/*
 * Column list that shows portal entries in a header above the news. The header bean pairs
 * buildListWithAds with getExtraEntries, and is dropped when it is empty or when the list has no
 * items. The adapter creates a WapPortalHolder as the header, keeps it, and passes it to
 * onLoaderCreated for subclasses. Entrance clicks go through a listener that reports the entrance
 * title for one fixed column id before opening the entrance.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.content.Context;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.StubListHolder;
import com.netease.newsreader.newarch.base.holder.WapPortalHolder;
import com.netease.newsreader.newarch.bean.ColumnDataBean;
import com.netease.newsreader.newarch.bean.IEntranceBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;

/**
 * 带入口展示的栏目列表
 */

public class CommonNewsListExtraFragment extends BaseNewsListExtraFragment implements NewsListPluginHolder.PluginStateListener {

    private StubListHolder<NewsItemBean.WapPortalEntity[], ColumnDataBean<NewsItemBean.WapPortalEntity>> loader;

    @Override
    protected Object createAdData() {
        return createPortalBean();
    }

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        return createAdapter();
    }

    protected final ColumnDataBean<NewsItemBean.WapPortalEntity> createPortalBean() {
        if (getNewsListAdapter() != null && !getNewsListAdapter().isEmpty()) {
            ColumnDataBean<NewsItemBean.WapPortalEntity> extra;
            // getExtraEntries gives null while extras are hidden; the bean is still built and then
            // checked with isEmpty.
            extra = new ColumnDataBean<>(buildListWithAds(), getExtraEntries());
            return extra.isEmpty() ? null : extra;
        }
        return null;
    }

    @Override
    public BaseHolder<ColumnDataBean<NewsItemBean.WapPortalEntity>> getHeaderHolder() {
        return loader;
    }

    @Override
    protected NewsListAdapter<ColumnDataBean<NewsItemBean.WapPortalEntity>> createAdapter() {
        return new NewsListAdapter<ColumnDataBean<NewsItemBean.WapPortalEntity>>(getRequestManager()) {
            @Override
            public boolean canLoadMore() {
                ColumnDataBean<NewsItemBean.WapPortalEntity> bean = getHeaderData();
                // Loading more is allowed without a header bean, or while the bean reports more.
                return bean == null || bean.hasMore();
            }

            @Override
            public BaseHolder<ColumnDataBean<NewsItemBean.WapPortalEntity>> newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
                loader = createLoader(requestManager, parent);
                // Runs each time the adapter creates a header holder, after loader has been
                // updated.
                onLoaderCreated(loader);
                return loader;
            }
        };
    }

    protected void onLoaderCreated(StubListHolder<NewsItemBean.WapPortalEntity[], ColumnDataBean<NewsItemBean.WapPortalEntity>> loader) {
        // override me
    }

    protected EntranceListener createEntranceListener() {
        return new EntranceListener(){
            @Override
            public void openEntrance(Context context, int entranceType, IEntranceBean entryBean) {
                // Reporting applies to this one column id only; every entrance still opens through
                // the parent listener.
                if("T1348650593803".equals(CommonNewsListExtraFragment.this.getColumnId())){
                    GalaxyEventReporter.reportEntrance(entryBean.getEntranceTitle());
                }
                super.openEntrance(context, entranceType, entryBean);
            }
        };
    }

    protected StubListHolder<NewsItemBean.WapPortalEntity[], ColumnDataBean<NewsItemBean.WapPortalEntity>> createLoader(GlideRequestManager requestManager, ViewGroup parent) {
        // Each holder gets its own item info provider and a fresh entrance listener from
        // createEntranceListener, so overriding that method changes how clicks are handled.
        return new WapPortalHolder<>(requestManager, parent, new NewsListItemInfoProvider(),createEntranceListener());
    }
}
