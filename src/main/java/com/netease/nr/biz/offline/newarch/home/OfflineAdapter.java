/*
 * Adapter for the offline home list, which holds a flat sequence of group headers, news children
 * and footers built by GroupBeanUtils.flattenGroups. getDataViewType maps each item's interface to
 * a numeric type, and newHolder turns that number back into the matching holder. Both methods must
 * therefore use the same three numbers.
 */
package com.netease.nr.biz.offline.newarch.home;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.list.group.IChildBean;
import com.netease.newsreader.newarch.base.list.group.IFooterBean;
import com.netease.newsreader.newarch.base.list.group.IGroupBean;
import com.netease.newsreader.newarch.base.list.group.IHeaderBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;

/**
 * Offline 首页的Adapter
 */
public class OfflineAdapter extends HeaderOnlyAdapter<IGroupBean, Void> {

    public OfflineAdapter(GlideRequestManager requestManager) {
        super(requestManager);
    }

    /**
     * @param dataType 29：分组标题，30：新闻，31：查看更多
     */
    @Override
    public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int dataType) {
        BaseHolder holder = null;
        // 29 builds the column header row, 30 a news row and 31 the view-more footer row, matching
        // the numbers that getDataViewType returns.
        switch (dataType) {
            case 29:
                holder = new OfflineHeaderHolder(requestManager, parent);
                break;
            case 30:
                holder = new OfflineNewsHolder(requestManager, parent);
                break;

            case 31:
                holder = new OfflineFooterHolder(requestManager, parent);
                break;
        }
        return holder;
    }


    @Override
    public int getDataViewType(int position) {
        // IChildBean is tested first, so an item that implements more than one of these interfaces
        // is shown as a news row. Items that match none fall back to the base adapter's type.
        Object data = getItem(position);
        if (data instanceof IChildBean) {
            return 30;
        } else if (data instanceof IHeaderBean) {
            return 29;
        } else if (data instanceof IFooterBean) {
            return 31;
        } else {
            return super.getDataViewType(position);
        }
    }
}
