/*
 * Extends the news list adapter so the daily recommendation extra gets its own view type and
 * holder. It also hides the divider above that block and tags the block for exposure reporting.
 * Loading more is allowed only while the header data reports more. View type 101 links
 * getDataViewType and createNewsViewHolder, so both must use the same value.
 */
package com.netease.newsreader.newarch.news.list.subs;

import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.exposure.ExposureRecord;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.ColumnDataBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.nt.topline.R;

public class SubsListAdapter extends NewsListAdapter<ColumnDataBean<NewsItemBean.WapPortalEntity>> {

    /**
     * Plain items also go through createNewsViewHolder, so type 101 reaches SubsExtraHolder from
     * here as well.
     */
    @Override
    public BaseHolder newHolder(GlideRequestManager glide, ViewGroup parent, int viewType) {
        return createNewsViewHolder(glide, parent, viewType);
    }

    public SubsListAdapter(GlideRequestManager glide) {
        super(glide);
    }

    @Override
    public int getDataViewType(int position) {
        IListBean bean = getItem(position);
        if (bean instanceof NtesSubsListModel.ExtraSubsBean) {
            return 101;
        }
        return super.getDataViewType(position);
    }

    @Override
    public BaseItemHolder createNewsViewHolder(GlideRequestManager glide, ViewGroup parent, int viewType) {

        BaseItemHolder holder;
        switch (viewType) {
            case 101:
                holder = new SubsExtraHolder(getRequestManager(), parent);
                break;
            default:
                holder = super.createNewsViewHolder(glide, parent, viewType);
        }

        return holder;
    }

    @Override
    protected void bindItem(BaseHolder holder, int position) {
        super.bindItem(holder, position);
        // When the next item is the recommendation block, this item's R.id.ee view is hidden; the
        // last item has no next item and is skipped.
        if (position < getDataCount() - 1) {
            IListBean next = getItem(position + 1);
            if (next instanceof NtesSubsListModel.ExtraSubsBean) {
                holder.findCachedView(R.id.ee).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean canLoadMore() {
        // No header data counts as more to load; otherwise the header bean decides.
        ColumnDataBean<NewsItemBean.WapPortalEntity> headerBean = (ColumnDataBean) getHeaderData();
        return headerBean == null || headerBean.hasMore();
    }

    @Override
    protected void bindItemTag(BaseHolder holder, int position) {
        super.bindItemTag(holder, position);

        if (holder == null || holder.getItemView() == null) {
            return;
        }
        if (position < 0 || position >= getDataCount()) {
            return;
        }

        IListBean bean = getItem(position);
        if (bean != null) {
            if (bean instanceof NtesSubsListModel.ExtraSubsBean) {
                String refId = ((NtesSubsListModel.ExtraSubsBean) bean).getRefreshId();
                // The refresh id is taken from the preceding news item when there is one, so the
                // exposure record carries that item's refresh id; otherwise the block's own
                // timestamp id is kept.
                int firstIndex = position - 1;
                if (firstIndex >= 0 && firstIndex < getDataCount() - 1) {
                    IListBean first = getItem(firstIndex);
                    if (first instanceof NewsItemBean) {
                        refId = ((NewsItemBean) first).getRefreshId();
                    }
                }
                holder.getItemView().setTag(R.id.ee, new ExposureRecord(refId, "DailyRecommend", "plugin", position, ""));
            }
        }
    }
}
