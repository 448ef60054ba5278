/*
 * Row holding a cyclic pager with an indicator, typed by row bean D and page item T. The
 * constructor wires the adapter, pager and indicator. This means a subclass's getPager and
 * getIndicator run before its own constructor and must find views from itemView alone. bindData
 * takes the page list from getPagerItems, loads it into the adapter and resets pager and
 * indicator. Page taps reach onItemClick, and page changes reach onPageItemSelected and then
 * onPageChanged.
 */
package com.netease.newsreader.newarch.base.holder;

import android.support.annotation.LayoutRes;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.BannerAdapter;
import com.netease.newsreader.newarch.base.Releasable;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.ImageListAdapter;
import com.netease.newsreader.newarch.view.CyclicViewPager;
import com.netease.newsreader.newarch.view.IconPageIndicator;
import com.netease.newsreader.newarch.view.ItemDataProvider;

import java.util.List;

public abstract class CyclicPagerHolder<D, T> extends BaseItemHolder<D> implements Releasable {
    private BannerAdapter<T> adapter;
    private ItemDataProvider<T> clickCallback;

    public CyclicPagerHolder(GlideRequestManager glideRequests, ViewGroup parent, @LayoutRes int layoutId, ItemDataProvider<T> callback) {
        super(glideRequests, parent, layoutId);
        // Must be set before createAdapter, which hands it to the default adapter.
        clickCallback = callback;
        adapter = createAdapter();
        adapter.setItemSelectListener(new BannerAdapter.ItemSelectListener<T>() {
            @Override
            public void onItemSelected(T item) {
                onItemClick(item);
            }
        });
        getPager().setAdapter(adapter);
        IconPageIndicator indicator = getIndicator();
        indicator.setViewPager(getPager());
        indicator.setMinLimitToShow(2);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // getItemAt can return null here, so onPageItemSelected must accept null.
                T item = getItemAt(position);
                onPageItemSelected(item);
                onPageChanged(position);
            }
        });
    }

    public ItemDataProvider<T> getPageCallback() {
        return clickCallback;
    }

    protected BannerAdapter<T> createAdapter() {
        return new ImageListAdapter<>(getGlideRequests(), clickCallback);
    }

    protected abstract CyclicViewPager getPager();

    protected abstract IconPageIndicator getIndicator();

    protected void onPageChanged(int position) {

    }

    protected void onItemClick(T item) {
    }

    protected abstract void onPageItemSelected(T item);


    @Override
    public void bindData(D itemBean) {
        super.bindData(itemBean);
        // A null bean leaves the previous pages in the pager.
        if (itemBean != null) {
            bindPagerData(itemBean);
            getIndicator().refreshIndicators();
        }
    }

    protected T getItemAt(int position) {
        // Example: with a count of 3, positions 0 to 2 return items, while 3 or -1 return null.
        return position >= 0 && position < adapter.getCount() ? adapter.getItem(position) : null;
    }

    protected void bindPagerData(D itemBean) {
        List<T> items = getPagerItems(itemBean);
        // Cycling is switched on only for two or more items, and before the items are set, so a
        // single page does not wrap.
        getPager().setCycle(items != null && items.size() > 1);
        adapter.setItems(items);
        getPager().moveToStartItem();
        getIndicator().updateIndicators();
        // Page 0 is marked on the indicator only when a page exists.
        if (items != null && !items.isEmpty()) {
            getIndicator().onPageSelected(0);
        }
    }

    protected abstract List<T> getPagerItems(D itemBean);

    public void notifyChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void release() {
        // Rebinding after the adapter refresh reruns the subclass's whole bindData chain with the
        // current bean.
        notifyChanged();
        bindData(getData());
    }
}
