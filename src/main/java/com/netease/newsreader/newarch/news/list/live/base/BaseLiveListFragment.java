/*
 * Live list page. onCreate reads the category or collection id and name, then builds the data
 * source and presenter around the list key, "LIVE" plus that id. Pages from createRequest arrive
 * in onAdapterDataReady, become one or two lives per row in toListItems and are set on the
 * adapter; a refresh also rebuilds the header from getHeaderData. hasMoreData and isAutoLoadMore
 * together decide paging, and onDestroy stops the presenter started in onCreate.
 */
package com.netease.newsreader.newarch.news.list.live.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.cache.CacheStrategy;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsListDataSource;
import com.netease.newsreader.newarch.news.list.base.NewsListPresenter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBeanDouble;
import com.netease.newsreader.newarch.news.list.live.bean.LiveListBean;
import com.netease.newsreader.newarch.news.list.live.biz.classify.LiveClassifyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表基类：按分类或合集分页请求直播，列表项点击打开直播，头部由子类提供。
 * Arguments: "columnId" is the tab's column, "ARG_KEY_COLLECTION_ID" the category or collection
 * the list shows and "ARG_KEY_COLLECTION_NAME" its name.
 */
public abstract class BaseLiveListFragment extends BaseRequestListFragment {

    /**
     * 分类或合集id
     */
    protected String columnId;

    /**
     * 分类或合集名称
     */
    protected String cardData;

    /**
     * Created in onCreate before super.onCreate; createCacheStrategy falls back to the base
     * strategy while this is still null.
     */
    private NewsListDataSource dataSource;

    private NewsListPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Read first because getListKey, used by createDataSource just below, depends on
            // columnId. With no arguments columnId stays null and the key becomes "LIVEnull".
            columnId = args.getString("ARG_KEY_COLLECTION_ID");
            cardData = args.getString("ARG_KEY_COLLECTION_NAME");
        }
        dataSource = createDataSource();
        super.onCreate(savedInstanceState);
        // The presenter exists only from here on, which is why onDestroy checks it for null.
        presenter = createPresenter();
        presenter.start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull to refresh is only ever turned off here, never turned back on, for subclasses whose
        // isRefreshEnabled returns false.
        if (!isRefreshEnabled()) {
            setPullRefreshEnabled(false);
        }
        fillData();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroy();
    }

    /**
     * The navigation column the list sits in.
     */
    protected String getColumnId() {
        // Returns an empty string when there are no arguments, but null when the arguments lack
        // "columnId".
        return getArguments() != null ? getArguments().getString("columnId") : "";
    }

    protected String getListKey() {
        return "LIVE" + columnId;
    }

    protected String getListTag() {
        return getListKey();
    }

    protected boolean isLocalCacheEnabled() {
        return true;
    }

    @NonNull
    protected NewsListDataSource createDataSource() {
        return new NewsListDataSource(this, getListKey());
    }

    @NonNull
    protected NewsListPresenter createPresenter() {
        return new NewsListPresenter(this, getListTag());
    }

    @Override
    protected CacheStrategy createCacheStrategy(String cacheKey) {
        // Uses the data source's expiring item only when local cache is on and the data source
        // exists.
        return isLocalCacheEnabled() && dataSource != null ? dataSource.createCacheStrategy() : super.createCacheStrategy(cacheKey);
    }

    @Override
    protected abstract BaseRequest<LiveListBean> createRequest(boolean isRefresh);

    protected abstract BaseItemHolder createHeaderHolder(GlideRequestManager glideRequestManager, ViewGroup parent);

    /**
     * 头部数据，null时不显示头部
     */
    protected Object getHeaderData() {
        return null;
    }

    protected boolean hasHeaderData() {
        return getHeaderData() != null;
    }

    protected void refreshHeader() {
        if (getAdapter() != null) {
            // getHeaderData is called twice here, once through hasHeaderData; a null result clears
            // the header.
            getAdapter().setHeaderData(hasHeaderData() ? getHeaderData() : null);
        }
    }

    /**
     * Puts items into the header; lists without such a header ignore them.
     */
    public void insertHeaderItems(List items) {
    }

    /**
     * The bottom navigation switched to the tab of the given type.
     */
    public void onTabChanged(String newType) {
    }

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        return createAdapter();
    }

    @NonNull
    protected HeaderOnlyAdapter createAdapter() {
        return new LiveClassifyAdapter(this, getColumnId());
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        addDecoration(rootView);
    }

    protected void addDecoration(View root) {
    }

    protected boolean shouldShowDivider() {
        return true;
    }

    protected boolean isRefreshEnabled() {
        return true;
    }

    /**
     * Called once the list view exists, before any data arrives.
     */
    protected void fillData() {
    }

    /**
     * Turns paging on scroll on or off.
     */
    protected void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * Starts true, so paging on scroll stays on until setLoadMoreEnabled(false).
     */
    private boolean loadMoreEnabled = true;

    @Override
    protected boolean isAutoLoadMore() {
        return loadMoreEnabled;
    }

    /**
     * Two items per row instead of one.
     */
    protected boolean isDoubleColumn() {
        return false;
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object data, boolean isRefresh, boolean isNet) {
        // isRefresh is passed on as headerChanged.
        onListDataLoaded(adapter, (LiveListBean) data, isRefresh, isNet);
    }

    /**
     * A refresh replaces the items, a later page adds its items after them.
     */
    protected void onListDataLoaded(HeaderOnlyAdapter adapter, LiveListBean data, boolean headerChanged, boolean isFromNet) {
        // Null data leaves the current items as they are, but a refresh still rebuilds the header.
        if (data != null) {
            adapter.setItems(toListItems(data.getList()), headerChanged);
        }
        if (headerChanged) {
            refreshHeader();
        }
    }

    private List<IListBean> toListItems(List<LiveItemBean> lives) {
        List<IListBean> items = new ArrayList<>();
        if (lives == null) {
            return items;
        }
        if (isDoubleColumn()) {
            // Example: five lives give three rows, (0,1), (2,3) and (4,null); an odd last live
            // gets a null right half.
            for (int i = 0; i < lives.size(); i += 2) {
                LiveItemBeanDouble pair = new LiveItemBeanDouble();
                pair.setLiveLeft(lives.get(i));
                pair.setLiveRight(i + 1 < lives.size() ? lives.get(i + 1) : null);
                items.add(pair);
            }
        } else {
            items.addAll(lives);
        }
        return items;
    }

    @Override
    protected boolean isEmptyData(Object data) {
        // A null bean, a null list and an empty list all count as empty.
        return data == null || ((LiveListBean) data).getList() == null || ((LiveListBean) data).getList().isEmpty();
    }

    /**
     * A page with lives and a next page number means there is more.
     */
    @Override
    protected boolean hasMoreData(Object data) {
        // Example: a page of 20 lives with nextPage 0 ends paging, and so does any empty page.
        return !isEmptyData(data) && ((LiveListBean) data).getNextPage() > 0;
    }

    /**
     * A tapped row opens its live.
     */
    @Override
    public void onItemBound(BaseHolder holder, Object data) {
        if (data instanceof LiveItemBean) {
            openLive(holder, (LiveItemBean) data);
        }
    }

    /**
     * Events a row sends, such as a tap on one half of a double row.
     */
    @Override
    public void onItemBind(BaseHolder holder, int position) {
        onItemClick(holder, position);
    }

    public void onItemClick(BaseHolder holder, int position) {
    }

    protected void openLive(BaseHolder holder, LiveItemBean item) {
        // Skipped when item is null or the fragment is not attached to an activity.
        if (item != null && getActivity() != null) {
            NewsRouter.openLiveItem(getActivity(), item);
        }
    }
}
