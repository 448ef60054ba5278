/*
 * Adds a second data source of portal entries to a news column list. The source is built in
 * onCreate from the column id. Each loaded news list is handed to it through preProcessData.
 * getExtraEntries reads it back only while the presenter reports the extra area as visible.
 * Subclasses can swap the source by overriding createExtraDataSource.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.news.list.base.data.ListDataHolder;
import com.netease.newsreader.newarch.news.list.base.data.OnNewsListLoadedListener;
import com.netease.newsreader.newarch.news.list.base.data.WapPortalDataController;

import java.util.List;

/**
 * 带额外数据展示的栏目页面基类
 */

public abstract class BaseNewsListExtraFragment<HD> extends NewarchNewsListFragment<HD> {

    private ListDataHolder<NewsItemBean.WapPortalEntity[]> extraDataSource;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extraDataSource = createExtraDataSource();
    }

    protected ListDataHolder<NewsItemBean.WapPortalEntity[]> createExtraDataSource() {
        return new WapPortalDataController(getColumnId());
    }

    protected NewsItemBean.WapPortalEntity[] getExtraEntries() {
        // Returns null when there is no presenter, when the extra area is hidden, or when onCreate
        // has not yet built the source, so callers must handle a null array.
        return getPresenter() != null && getPresenter().isExtraVisible() && extraDataSource != null ? extraDataSource.getData() : null;
    }

    @Override
    protected void preProcessData(List<NewsItemBean> list) {
        // Only a source that implements OnNewsListLoadedListener sees the loaded list; this
        // override does not call the parent's preProcessData.
        if (extraDataSource instanceof OnNewsListLoadedListener)
            ((OnNewsListLoadedListener) extraDataSource).onNewsListLoaded(list);
    }

    protected final ListDataHolder<NewsItemBean.WapPortalEntity[]> getExtraDataSource() {
        return extraDataSource;
    }
}
