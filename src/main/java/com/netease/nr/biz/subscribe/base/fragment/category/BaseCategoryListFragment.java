/*
 * Drives a two-pane category page: a left ListView of top-level categories, and the inherited
 * right-hand list showing the items of the selected category. One request returns both panes in a
 * CategoryWrapper, and the base class's hooks (emptiness, more-data, data-ready, response) are
 * routed to overridable methods here. fillCategories fills the left adapter and caches each
 * category's right list in rightListsByCategory, so a left click swaps the right list from that
 * cache without a new request. Once any wrapper has arrived, loading and error states move into
 * the pane-level views instead of the full-page ones.
 */
package com.netease.nr.biz.subscribe.base.fragment.category;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.cache.CacheStrategy;
import com.netease.newsreader.newarch.base.cache.ExpiringCacheItem;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.netease.nr.base.view.LoadingViewHelper;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryLeftListBean;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryRightListBean;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryWrapper;
import com.netease.nr.biz.subscribe.base.fragment.category.request.CategoryRightListRequest;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该Fragment用于组件左边一级列表和右边二级列表
 */
public abstract class BaseCategoryListFragment<T extends CategoryRightListBean, D, HD>
        extends BaseRequestListFragment<T, CategoryWrapper<T>, HD>
        implements AdapterView.OnItemClickListener {
    protected ListView listView;//左侧一级列表
    protected CategoryLeftAdapter leftAdapter;//左侧一级列表Adapter
    /**
     * Keyed by category id. A refresh replaces a category's list; any other response appends to
     * it.
     */
    protected Map<String, List<T>> rightListsByCategory = new HashMap<>();//右侧列表数据，按分类分组
    private ImageView placeholderImage;//默认图片
    private View leftLoadingView;//加载中视图
    private View rightLoadingView;//加载失败视图，点击重试

    /**
     * 创建该Fragment对应的adapter
     */
    protected abstract HeaderOnlyAdapter<T, HD> loadInitialData();

    /**
     * Called by bindItem only after the base binding has run, so subclasses just add their own
     * fields.
     */
    protected abstract void bindBean(BaseHolder<T> holder, T bean);

    /**
     * 创建Request
     * 该Request请求必须同时返回左侧和二级右侧的数据
     */
    protected abstract CategoryRightListRequest<D, T> createRequest(boolean refresh);

    /**
     * 设置data是否返回标志位
     */
    private boolean hasWrapperData = false;

    @Override
    public void onItemBound(BaseHolder<T> holder, T bean) {
        // Goes through the final bindItem so the base binding can't be skipped by a subclass.
        bindItem(holder, bean);
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter<T, HD> adapter, CategoryWrapper<T> data, boolean refresh, boolean isNet) {
        // The base passes isNet; it is inverted here because fillCategories takes a fromCache
        // flag.
        fillCategories(adapter, data, refresh, !isNet);
    }

    @Override
    protected void onResponse(boolean fromMemoryCache, boolean postToMainThread, CategoryWrapper<T> data) {
        onCategoryResponse(fromMemoryCache, postToMainThread, data);
    }

    @Override
    protected boolean isEmptyData(CategoryWrapper<T> data) {
        return isWrapperEmpty(data);
    }

    /**
     * calledByOnLoad is passed on as the refresh argument of createRequest.
     */
    protected BaseRequest buildRequest(boolean calledByOnLoad) {
        return createRequest(calledByOnLoad);
    }

    protected boolean hasData(CategoryWrapper<T> data) {
        return hasRightList(data);
    }

    @Override
    protected boolean hasMoreData(CategoryWrapper<T> data) {
        return hasDisplayableData(data);
    }

    @Override
    protected CacheStrategy createCacheStrategy(String cacheType) {
        // Cached responses count as fresh for 2 * 60 in the units RefreshTimer uses.
        return new ExpiringCacheItem(cacheType, 2 * 60);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guards against a detached fragment or missing window. It keeps the soft keyboard hidden
        // when the list page opens.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        initCategoryViews(view);
    }

    /**
     * 初始化View
     */
    private void initCategoryViews(View rootView) {
        // Pull-to-refresh is off, so a failed load is retried only by tapping rightLoadingView.
        setPullRefreshEnabled(false);
        leftAdapter = new CategoryLeftAdapter(getActivity());
        listView = (ListView) rootView.findViewById(R.id.aff);
        listView.setAdapter(leftAdapter);
        listView.setOnItemClickListener(this);
        placeholderImage = (ImageView) rootView.findViewById(R.id.afg);
        leftLoadingView = rootView.findViewById(R.id.afh);
        rightLoadingView = rootView.findViewById(R.id.afi);
        rightLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry is always a refresh, so the cached right lists are replaced rather
                // than appended to.
                loadNetData(true);
            }
        });
    }

    public final void bindItem(BaseHolder<T> holder, T bean) {
        super.onItemBound(holder, bean);
        bindBean(holder, bean);
    }

    protected void onCategoryResponse(boolean fromMemoryCache, boolean postToMainThread, CategoryWrapper<T> data) {
        // The placeholder drawable is applied once left categories exist, either in this response
        // or already in the adapter from an earlier one.
        if ((data != null && data.getLeftList() != null) //Data不为空，左侧一级列表显示
                || (null != leftAdapter && leftAdapter.getCount() > 0)) {//左侧一级列表已有数据
            ThemeManager.getInstance().applyImageDrawable(placeholderImage, R.drawable.mm);
        }
        // Calls the base implementation directly, because onResponse in this class calls back into
        // this method.
        super.onResponse(fromMemoryCache, postToMainThread, data);
    }

    /**
     * 判断data是否为空
     * 左侧有数据，右侧无数据需要显示空
     */
    protected boolean isWrapperEmpty(CategoryWrapper<T> data) {
        // && binds tighter than ||. So the result is true when data is null, when the right map is
        // null or empty, or when the response has no left list and the left adapter is also empty.
        // Example: left list present and right map empty gives true, so an empty view shows.
        return data == null
                || (data.getLeftList() == null || data.getLeftList().isEmpty())
                && (null == leftAdapter || leftAdapter.getCount() <= 0)
                || data.getRightList() == null
                || data.getRightList().isEmpty();
    }

    protected void fillCategories(HeaderOnlyAdapter<T, HD> adapter, CategoryWrapper<T> data, boolean refresh,
                                  boolean fromCache) {
        if (null != data) {
            // Set for any non-null wrapper, even one with no lists. From then on, loading and
            // error states use the pane views.
            hasWrapperData = true;
            List<CategoryLeftListBean> leftList = data.getLeftList();
            // A missing or empty left list keeps the categories already shown.
            if (leftList != null && !leftList.isEmpty()) {
                leftAdapter.setItems(leftList);
            }
            Map<String, List<T>> rightList = data.getRightList();
            if (rightList == null) return;
            // The left adapter must hold an item at the selected position here. Only that
            // category's list goes to the visible adapter; the rest are only cached.
            String currentCategoryId = leftAdapter.getItemAt(leftAdapter.getSelectedPosition()).getId();
            for (String category : rightList.keySet()) {
                List<T> currentList = rightList.get(category);
                if (currentCategoryId.equals(category)) {
                    getAdapter().setItems(currentList, refresh);
                }
                List<T> historyList = rightListsByCategory.get(category);
                // The response list is stored as is, so later appends modify it. Example: a cached
                // category with 10 items and a non-refresh response of 5 leaves 15 in the cache.
                if (historyList == null || refresh) {
                    rightListsByCategory.put(category, currentList);
                } else {
                    historyList.addAll(currentList);
                }
            }
        }
    }

    /**
     * 判断data是否有数据，右侧是否需要显示空
     */
    protected boolean hasRightList(CategoryWrapper<T> data) {
        // True as soon as the map has one key, even if every list in it is empty.
        return data != null && data.getRightList() != null && data.getRightList().keySet().size() > 0;
    }

    @Override
    protected final HeaderOnlyAdapter<T, HD> newAdapter() {
        return loadInitialData();
    }

    @Override
    protected boolean isAutoLoadMore() {
        // With this false, getNextPageIndex always returns 0.
        return false;
    }

    /**
     * 判断是否有可显示的数据
     */
    protected boolean hasDisplayableData(CategoryWrapper<T> data) {
        // Once categories are shown, only right-hand data counts. Before that, a non-empty left
        // list is enough.
        if (null != leftAdapter && leftAdapter.getCount() > 0) {//一级分类有数据时，判断二级分类是否有数据
            return null != data && data.hasRightData();
        } else {
            return null != data && null != data.getLeftList() && data.getLeftList().size() > 0;
        }
    }

    public int getNextPageIndex() {
        if (isAutoLoadMore() && getAdapter().getItems().size() > 0) {
            // Example: if the last shown item has page index 2, the next page index is 3.
            return ((CategoryRightListBean) getAdapter().getItems().get(getAdapter().getItems().size() - 1))
                    .getPageIndex() + 1;
        }
        return 0;
    }

    @Override
    protected void showLoadingView(boolean shouldLoading) {
        // Example: with data already shown, a request for loading shows leftLoadingView and passes
        // false to the base. Before any data, the base gets the original value and the pane view
        // is untouched.
        if (hasWrapperData) {
            leftLoadingView.setVisibility(shouldLoading ? View.VISIBLE : View.GONE);
        }
        shouldLoading &= !hasWrapperData;
        super.showLoadingView(shouldLoading);
    }

    @Override
    protected void showErrorView(boolean hasException) {
        // Same split as showLoadingView, using rightLoadingView, which also serves as the
        // tap-to-retry view.
        if (hasWrapperData)
            rightLoadingView.setVisibility(hasException ? View.VISIBLE : View.GONE);
        hasException &= !hasWrapperData;
        super.showErrorView(hasException);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the already selected category does nothing. Otherwise the right list comes only
        // from the cache, so a category without cached data shows the empty view.
        if (leftAdapter.getSelectedPosition() != position) {//点击不是选中的Item才刷新
            leftAdapter.setSelectedPosition(position);
            List<T> list = rightListsByCategory.get(leftAdapter.getSelectedId());
            getRecyclerView().scrollToPosition(0);
            getAdapter().setItems(list, true);
            showEmptyView(list == null || list.isEmpty());
            showErrorView(false);
        }
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager themeManager, View contentView) {
        super.applyTheme(themeManager, contentView);
        // The pane loading view is styled here because the base class knows only its own views.
        LoadingViewHelper.applyLoadingStyle(getContext(), getThemeManager(), leftLoadingView);
    }


    @Override
    protected ViewStubHolder createStateView(View container) {
        // onRetry does nothing; retries go through rightLoadingView instead.
        return new ViewStubHolder(container, R.id.kh, R.layout.ia,
                new ViewStubHolder.ViewStubListener() {

                    @Override
                    public void onBound(View view) {
                        ThemeManager.getInstance().applyImageDrawable((ImageView) view.
                                findViewById(R.id.a97), R.drawable.a8b);
                    }

                    @Override
                    public void onRetry() {
                    }

                    @Override
                    public void onInflated(View view) {
                    }
                });
    }
}
