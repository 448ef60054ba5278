package com.netease.newsreader.newarch.news.list.local;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.news.list.base.NewsListItemInfoProvider;

/**
 * getItemTitle routes through getTitle3, which only defers to the parent.
 */
public class LocalNewsIdentifier extends NewsListItemInfoProvider {
    @Override
    public String getItemTitle(Object data) {
        return getTitle3((IListBean) data);
    }

    @Override
    public String getTitle3(IListBean data) {
        return super.getTitle3(data);
    }
}
