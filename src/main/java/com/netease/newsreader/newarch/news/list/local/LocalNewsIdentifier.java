/*
 * Supplies news list item info for local news; the titles come unchanged from
 * NewsListItemInfoProvider.
 */
package com.netease.newsreader.newarch.news.list.local;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.news.list.base.NewsListItemInfoProvider;

/**
 * getTitle(Object) routes through getTitle(IListBean), which only defers to the parent.
 */
public class LocalNewsIdentifier extends NewsListItemInfoProvider {
    @Override
    public String getTitle(Object data) {
        // The cast throws ClassCastException when data is not an IListBean.
        return getTitle((IListBean) data);
    }

    @Override
    public String getTitle(IListBean data) {
        return super.getTitle(data);
    }
}
