/*
 * Lists search topic results through the shared header adapter base class. getDataViewType gives
 * 36 only to topic result entities and -1 to everything else, including null items. newHolder
 * builds a SearchTopicViewHolder for 36 and returns null for every other type, so the data is
 * expected to hold only topic result entities.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.biz.plugin.searchnews.bean.SearchTopicBean;
import com.netease.nr.biz.plugin.searchnews.newsearch.holder.SearchTopicViewHolder;

/**
 * 类描述：搜索专题列表
 */

public class SearchTopicAdapter extends HeaderOnlyAdapter<IListBean, Void>{

    public SearchTopicAdapter(GlideRequestManager requestManager) {
        super(requestManager);
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        switch (viewType) {
            case 36:
                // Uses getRequestManager() rather than the requestManager parameter passed to
                // newHolder.
                holder = new SearchTopicViewHolder(getRequestManager(), parent);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public int getDataViewType(int position) {
        int viewType = -1;

        // Any bean that is not a topic result entity maps to -1, and newHolder has no holder for
        // that type.
        IListBean itemBean = getItem(position);
        if (itemBean == null) {
            viewType = -1;
        }else if (itemBean instanceof SearchTopicBean.ResultEntity) {
            viewType = 36;
        }else {
            viewType = -1;
        }
        return viewType;
    }
}
