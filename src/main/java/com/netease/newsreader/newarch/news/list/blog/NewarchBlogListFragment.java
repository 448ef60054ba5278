/*
 * List fragment for blog columns. It uses a BlogListAdapterFactory for both the list adapter and
 * the header-only adapter, and it turns the floating ad off. The adapter's header holder is a
 * WapPortalHolder, so the top of the list shows wap portal entries.
 */
package com.netease.newsreader.newarch.news.list.blog;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.WapPortalHolder;
import com.netease.newsreader.newarch.bean.ColumnDataBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.CommonNewsListExtraFragment;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsListItemInfoProvider;

public class NewarchBlogListFragment extends CommonNewsListExtraFragment {

    @Override
    protected NewsListAdapter createAdapter() {
        // Each call builds a new adapter, so this method and newAdapter never hand out the same
        // instance.
        return createBlogAdapter();
    }

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        return createBlogAdapter();
    }

    @Override
    protected boolean showFloatAd() {
        return false;
    }


    /**
     * The header holder shows wap portal entries. createEntranceListener() is passed where a holder takes
     * an entrance listener.
     */
    protected BlogListAdapterFactory<ColumnDataBean<NewsItemBean.WapPortalEntity>> createBlogAdapter() {
        // Anonymous subclass so that header holders can be built with the fragment's listener. A
        // new NewsListItemInfoProvider and a new entrance listener are made for each header holder
        // created.
        return new BlogListAdapterFactory<ColumnDataBean<NewsItemBean.WapPortalEntity>>(getRequestManager()) {

            @Override
            public BaseHolder<ColumnDataBean<NewsItemBean.WapPortalEntity>> newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
                return new WapPortalHolder<>(requestManager, parent, new NewsListItemInfoProvider(), createEntranceListener());
            }
        };
    }
}
