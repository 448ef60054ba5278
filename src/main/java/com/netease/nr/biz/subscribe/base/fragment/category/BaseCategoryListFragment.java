package com.netease.nr.biz.subscribe.base.fragment.category;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.base.BaseListAdapter;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.cache.CacheStrategy;
import com.netease.newsreader.newarch.base.component.cache.TimedCacheStrategy;
import com.netease.newsreader.newarch.base.component.stateview.StateViewController;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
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
        extends BaseRequestListFragment
        implements AdapterView.OnItemClickListener {
    protected ListView listView;//左侧一级列表
    protected CategoryLeftAdapter leftAdapter;//左侧一级列表Adapter
    /**
     * Right-side items are cached per left category id, so switching categories never needs a new
     * request.
     */
    protected Map<String, List<T>> rightListsByCategory = new HashMap<>();//右侧列表数据，按分类分组
    private ImageView placeholderImage;//默认图片
    private View leftLoadingView;//加载中视图
    private View rightLoadingView;//加载失败视图，点击重试

    /**
     * 创建该Fragment对应的adapter
     */
    protected abstract BaseListAdapter<T, HD> createAdapter();

    protected abstract void onBindBean(BaseHolder<T> holder, T bean);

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
    public void bindBean(BaseHolder holder, Object bean) {
        bindItem(holder, (T) bean);
    }

    @Override
    protected void fillData(BaseListAdapter adapter, Object data, boolean refresh, boolean fromCache) {
        fillCategories(adapter, (CategoryWrapper<T>) data, refresh, fromCache);
    }

    @Override
    protected void onResponse(boolean fromMemoryCache, boolean postToMainThread, Object data) {
        onCategoryResponse(fromMemoryCache, postToMainThread, (CategoryWrapper<T>) data);
    }

    @Override
    protected boolean isDataEmpty(Object data) {
        return isWrapperEmpty((CategoryWrapper<T>) data);
    }

    @Override
    protected BaseRequest requestFor(boolean calledByOnLoad) {
        return createRequest(calledByOnLoad);
    }

    @Override
    protected boolean hasData(Object data) {
        return hasRightList((CategoryWrapper<T>) data);
    }

    @Override
    protected boolean hasMoreData(Object data) {
        return hasDisplayableData((CategoryWrapper<T>) data);
    }

    @Override
    protected CacheStrategy createCache(String cacheType) {
        // Cached responses expire after 2 * 60, which is 120 in the units TimedCacheStrategy uses.
        return new TimedCacheStrategy(cacheType, 2 * 60);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    protected void onInitViews(View view) {
        super.onInitViews(view);
        initViews(view);
    }

    /**
     * 初始化View
     */
    private void initViews(View rootView) {
        getRefreshView().setEnablePullRefresh(false);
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
                if (getErrorViewController() != null) {
                    getErrorViewController().retry();
                }
            }
        });
    }

    public final void bindItem(BaseHolder<T> holder, T bean) {
        super.bindBean(holder, bean);
        onBindBean(holder, bean);
    }

    protected void onCategoryResponse(boolean fromMemoryCache, boolean postToMainThread, CategoryWrapper<T> data) {
        // The placeholder image is applied only once the left list has data, either from this
        // response or from an earlier one.
        if ((data != null && data.getLeftList() != null) //Data不为空，左侧一级列表显示
                || (null != leftAdapter && leftAdapter.getCount() > 0)) {//左侧一级列表已有数据
            ThemeManager.getInstance().applyImageDrawable(placeholderImage, R.drawable.mm);
        }
        super.onResponse(fromMemoryCache, postToMainThread, data);
    }

    /**
     * 判断data是否为空
     * 左侧有数据，右侧无数据需要显示空
     */
    protected boolean isWrapperEmpty(CategoryWrapper<T> data) {
        // Empty when data is null, or when both this response and the adapter lack left items, or
        // when the right map is null or empty. && binds tighter than ||, so the left-list checks
        // are grouped together.
        return data == null
                || (data.getLeftList() == null || data.getLeftList().isEmpty())
                && (null == leftAdapter || leftAdapter.getCount() <= 0)
                || data.getRightList() == null
                || data.getRightList().isEmpty();
    }

    protected void fillCategories(BaseListAdapter<T, HD> adapter, CategoryWrapper<T> data, boolean refresh,
                                  boolean fromCache) {
        if (null != data) {
            hasWrapperData = true;
            List<CategoryLeftListBean> leftList = data.getLeftList();
            // An empty or null left list keeps the existing categories rather than wiping them.
            if (leftList != null && !leftList.isEmpty()) {
                leftAdapter.setItems(leftList);
            }
            Map<String, List<T>> rightList = data.getRightList();
            if (rightList == null) return;
            // Relies on the left adapter already having items; only the selected category's list
            // goes straight to the visible adapter.
            String currentCategoryId = leftAdapter.getItemAt(leftAdapter.getSelectedPosition()).getId();
            for (String category : rightList.keySet()) {
                List<T> currentList = rightList.get(category);
                if (currentCategoryId.equals(category)) {
                    getAdapter().setItems(currentList, refresh);
                }
                List<T> historyList = rightListsByCategory.get(category);
                // A refresh or a first page replaces the cached list; later pages are appended to
                // it.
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
        return data != null && data.getRightList() != null && data.getRightList().keySet().size() > 0;
    }

    @Override
    protected final BaseListAdapter<T, HD> newAdapter() {
        return createAdapter();
    }

    @Override
    protected boolean isAutoLoadMore() {
        return false;
    }

    /**
     * 判断是否有可显示的数据
     */
    protected boolean hasDisplayableData(CategoryWrapper<T> data) {
        // Once categories exist, more data means new right-side data; before that, any left items
        // count.
        if (null != leftAdapter && leftAdapter.getCount() > 0) {//一级分类有数据时，判断二级分类是否有数据
            return null != data && data.hasRightData();
        } else {
            return null != data && null != data.getLeftList() && data.getLeftList().size() > 0;
        }
    }

    @Override
    public int getNextPageIndex() {
        // isAutoLoadMore is always false here, so this always returns 0 unless a subclass
        // overrides it.
        if (isAutoLoadMore() && getAdapter().getItems().size() > 0) {
            return ((CategoryRightListBean) getAdapter().getItems().get(getAdapter().getItems().size() - 1))
                    .getPageIndex() + 1;
        }
        return 0;
    }

    @Override
    protected void onLoadingChanged(boolean shouldLoading) {
        if (hasWrapperData) {
            leftLoadingView.setVisibility(shouldLoading ? View.VISIBLE : View.GONE);
        }
        // After the first data, the base full-page loading view is suppressed and only the left
        // loading view toggles.
        shouldLoading &= !hasWrapperData;
        super.onLoadingChanged(shouldLoading);
    }

    @Override
    protected void onErrorChanged(boolean hasException) {
        if (hasWrapperData)
            rightLoadingView.setVisibility(hasException ? View.VISIBLE : View.GONE);
        // Errors after the first data show the tap-to-retry view and keep the base error overlay
        // off.
        hasException &= !hasWrapperData;
        super.onErrorChanged(hasException);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking the already selected category does nothing. Otherwise the right list comes from
        // the cache with no request, and a null list shows the empty view.
        if (leftAdapter.getSelectedPosition() != position) {//点击不是选中的Item才刷新
            leftAdapter.setSelectedPosition(position);
            List<T> list = rightListsByCategory.get(leftAdapter.getSelectedId());
            getRecyclerView().scrollToPosition(0);
            getAdapter().setItems(list, true);
            showEmptyView(list == null || list.isEmpty());
            onErrorChanged(false);
        }
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager themeManager, View contentView) {
        super.applyTheme(themeManager, contentView);
        LoadingViewHelper.applyLoadingStyle(getContext(), getPageTheme(), leftLoadingView);
        if (null != getErrorViewController()) {
            getErrorViewController().applyTheme();
        }
    }


    @Override
    protected StateViewController createStateView(View container) {
        return new StateViewController(container, R.id.kh, R.layout.ia,
                new StateViewController.ViewStubListener() {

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
