/*
 * Pager row whose pages are list beans. On bind it themes three child views, and when a page is
 * selected it rebinds the title and tags; page taps go to the list router. An impression tracker
 * reads pages through the inner HolderDataSource. It gets the current position on each page change
 * and position 0 on recycle. Ad beans are reported as shown when their page is selected, and page
 * taps are reported to the tracker after routing.
 */
package com.netease.newsreader.newarch.base.holder;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.base.exposure.ImpressionTracker;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.PagedBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.ListItemRouter;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.CyclicViewPager;
import com.netease.newsreader.newarch.view.IconPageIndicator;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.TagsView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public abstract class BaseListHolder<D> extends CyclicPagerHolder<D, IListBean> {


    private ListItemRouter listener;
    private ImpressionTracker impressionTracker;

    public BaseListHolder(GlideRequestManager glideRequests, ViewGroup parent, @LayoutRes int layoutId, ItemDataProvider<IListBean> itemCallback, ListItemRouter newsCallback) {
        super(glideRequests, parent, layoutId, itemCallback);
        listener = newsCallback;
        // createPresenter runs inside this constructor, so an override cannot rely on its own
        // subclass fields being set yet.
        impressionTracker = createPresenter();
    }

    protected ImpressionTracker createPresenter() {
        return new ImpressionTracker(new HolderDataSource());
    }

    @Override
    protected void onItemClick(IListBean item) {
        // Without a router the routing is skipped, but the click is still reported to the tracker.
        if(getNewsListener() != null) {
            getNewsListener().dispatchListItemClick(getContext(),item, 2);
        }
        impressionTracker.reportClick(item);
    }

    public ListItemRouter getNewsListener() {
        return listener;
    }

    @Override
    public CyclicViewPager getPager() {
        return (CyclicViewPager) findCachedView(R.id.h2);
    }

    @Override
    protected IconPageIndicator getIndicator() {
        return (IconPageIndicator) findCachedView(R.id.h3);
    }

    protected TextView getTitleView() {
        return (TextView) findCachedView(R.id.cl);
    }

    protected TagsView getTagsView() {
        return (TagsView) findCachedView(R.id.dv);
    }


    @Override
    public void bindData(D itemBean) {
        super.bindData(itemBean);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.cl), R.color.a6);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.f1), R.drawable.xi);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.tl), R.color.a6);
    }

    @Override
    protected void onPageItemSelected(IListBean item) {
        // A null item, such as a position outside the adapter, leaves the title and tags as they
        // were.
        if (item != null) {
            NewsItemViewBinder.bindTitle(getTitleView(), item, getPageCallback());
            NewsItemViewBinder.bindTags(getTagsView(), item, getPageCallback());

            if (item instanceof AdItemBean) {
                AdHelper.reportShow((AdItemBean) item);
            }
        }
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        // A recycled row starts tracking again from the first page.
        impressionTracker.onPositionChanged(0);
    }

    @Override
    protected void onPageChanged(int position) {
        super.onPageChanged(position);
        impressionTracker.onPositionChanged(position);
    }

    public ImpressionTracker getPresenter() {
        return impressionTracker;
    }

    public class HolderDataSource implements ImpressionTracker.ImpressionSource {

        protected HolderDataSource() {

        }

        @Override
        public int getCount() {
            // With no pager there are no pages to track, so the count is 0.
            return getPager() != null ? getPager().getNormalCount() : 0;
        }

        @Override
        public IListBean getItem(int position) {
            // Positions outside the adapter give null.
            return getItemAt(position);
        }

        @Override
        public boolean hasData() {
            // Only a non-empty PagedBean counts as data; any other bean type reports none.
            return getPager() != null && getData() != null
                    && getData() instanceof PagedBean
                    && !((PagedBean) getData()).isEmpty();
        }

    }
}
