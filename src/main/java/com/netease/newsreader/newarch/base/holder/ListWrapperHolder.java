/*
 * Feeds the base pager the extra object bound to this b5 holder, treated as a list of items, after
 * passing it through filterItems. By default the list goes through unchanged.
 */
package com.netease.newsreader.newarch.base.holder;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.ListItemRouter;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.nt.topline.R;

import java.util.List;

public class ListWrapperHolder extends BaseListHolder {
    @Override
    protected List getPagerItems(Object extra) {
        // The unchecked cast throws ClassCastException if extra is not a List; null passes
        // through.
        return filterItems((List) extra);
    }

    public ListWrapperHolder(GlideRequestManager requestManager, ViewGroup parent, ItemDataProvider<IListBean> itemDataProvider, ListItemRouter router) {
        super(requestManager, parent, R.layout.b5, itemDataProvider,router);
    }

    /**
     * Subclasses override this to drop or reorder entries before they reach the pager.
     */
    protected List<IListBean> filterItems(List<IListBean> items) {
        return items;
    }
}
