/*
 * A base fragment that shows a paged list in a pull-to-refresh RecyclerView and drives it through
 * the request and cache machinery of BaseRequestFragment. onCreate builds the adapter and wires
 * its footer and item callbacks. The first visible moment runs loadForFirstTime, which reads the
 * cache and then may start a network refresh. Local and network responses both pass through
 * onResponse, which feeds the subclass hooks, sets the footer and advances or rolls back
 * pageIndex. Binding a footer in the loading state (0) requests the next page. The
 * isLoadingRefresh and isLoadingMore flags stop a second load of the same kind until a response,
 * error or cancel clears them.
 */
package com.netease.newsreader.newarch.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.CancelListener;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.PullRefreshRecyclerView;
import com.netease.newsreader.newarch.view.RefreshLayout;
import com.netease.nr.base.view.ToastHelper;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * RecyclerView + PullRefreshRecyclerView
 * <p>
 * T               ListItem
 * D                Data Type
 * HD               Header Data Type
 */
public abstract class BaseRequestListFragment<T, D, HD> extends BaseRequestFragment<D>
        implements BaseRequest.Transformer<D>, BaseHolder.LongClickListener<T>,
        HeaderFooterAdapter.HeaderFooterListener, OnItemActionListener<T>,
        RefreshLayout.RefreshListener {

    /**
     * Built in onCreate, before any view exists; initViews later attaches it to the RecyclerView.
     * Its footer holds an Integer load state: 0 means load the next page, and 1 is reset to 0 and
     * then loads.
     */
    private HeaderOnlyAdapter<T, HD> adapter;
    private PullRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    /**
     * Page to request next; 0 is the first page. It is saved and restored under "LOAD_PAGE_INDEX"
     * so paging resumes after the fragment is recreated.
     */
    private int pageIndex;
    /**
     * The pageIndex value from when the latest pull-refresh state change began; a network response
     * that reports no more data puts pageIndex back to it.
     */
    private int lastPageIndex;

    /**
     * Set in onViewCreated and never cleared here; onUserVisibleChanged starts no load until it is
     * true.
     */
    private boolean viewCreated;

    /**
     * Raised before initial and retry loads and cleared when a network response arrives; isLoading
     * reports it.
     */
    protected boolean loading;

    /**
     * In-flight guard for refreshes. It is set only when the parent accepts the request, and
     * resetLoadingState clears it on cancel, network response or error.
     */
    private boolean isLoadingRefresh;

    /**
     * Same guard for load-more requests, tracked apart from refreshes so one kind never blocks the
     * other.
     */
    private boolean isLoadingMore;


    /**
     * true until the first load has been started
     */
    private boolean firstLoad = true;

    /**
     * The footer data must be an Integer, or the cast throws ClassCastException. The load check
     * itself is deferred through onHolderUpdated.
     */
    @Override
    public void onFooterBind(BaseHolder holder, Object data) {
        Integer footerData = (Integer) data;
        onHolderUpdated(holder, footerData);
    }

    @Override
    public void onHeaderBind(BaseHolder holder, Object data) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt("LOAD_PAGE_INDEX");
        }
        // onAdapterCreated runs last, so subclasses see an adapter with every listener already
        // set.
        adapter = createAdapter();
        adapter.setActionListener(this);
        // Footer bindings feed onLoadStateChanged. A null holder passes null, and that is ignored
        // there.
        adapter.setFooterListener(new OnItemActionListener<Integer>() {
            @Override
            public void onItemBind(BaseHolder<Integer> holder, int position) {
                onLoadStateChanged(holder == null ? null : holder.getData());
            }

            @Override
            public void onItemBindWithData(BaseHolder<Integer> holder, Object data, int position) {

            }
        });
        adapter.setContentListener(new OnItemActionListener<T>() {
            @Override
            public void onItemBind(BaseHolder<T> holder, int position) {
                onItemBound(holder, holder == null ? null : holder.getData());
            }

            @Override
            public void onItemBindWithData(BaseHolder<T> holder, Object data, int position) {

            }
        });
        adapter.setLongClickListener(this);
        adapter.setItemListener(this);
        onAdapterCreated(adapter);
    }


    /**
     * start loading net data
     *
     * @param isRefresh whether to start refresh loading
     */
    @Override
    public boolean loadNetData(boolean isRefresh) {
        // The request runs only when no load of the same kind is in flight. Example:
        // isRefresh=false while isLoadingMore is true returns false and sends nothing, yet a
        // refresh could still start at that moment.
        boolean startLoad;
        Logger.debug(getLogTag(), "loadNetData isRefresh:" + isRefresh + ";mIsLoadingRefresh:" + isLoadingRefresh + ";mIsLoadingMore:" + isLoadingMore);
        if ((isRefresh && isLoadingRefresh) || (!isRefresh && isLoadingMore)) {
            // a load of the same kind is already running
            startLoad = false;
        } else {
            // The in-flight flag is set only after the parent reports the request was added; a
            // rejected request leaves both flags unchanged.
            startLoad = super.loadNetData(isRefresh);
            if (startLoad) {
                if (isRefresh) {
                    isLoadingRefresh = true;
                } else {
                    isLoadingMore = true;
                }
            } else {
                Logger.warn(getLogTag(), "loadNetData addRequestFail,check request and net!");
            }
        }
        return startLoad;

    }

    /**
     * Each request gets a listener that remembers whether it was a refresh. A cancel then clears
     * only that kind's flag, so later loads of that kind are not blocked for good.
     */
    @Override
    public final CancelListener createNetRequestListener(final boolean isRefresh) {
        return new CancelListener() {
            @Override
            public void onCancel(int action) {
                resetLoadingState(isRefresh);
            }
        };
    }

    private void resetLoadingState(boolean isRefresh) {
        if (isRefresh) {
            isLoadingRefresh = false;
        } else {
            isLoadingMore = false;
        }
    }

    public void onTagChanged(String tag) {
        if (refreshView != null) {
            refreshView.showPrompt(tag);
            refreshView.startSlowRecoverAnimation();
        }
    }

    /**
     * The prompt is settled only when cancelAnimator reports that it stopped a running animation.
     */
    public void settleRefreshPrompt() {
        if (refreshView != null && refreshView.cancelAnimator()) {
            refreshView.settleToTarget();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("LOAD_PAGE_INDEX", pageIndex);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    protected void loadIfVisible() {
        // With lazy loading, the first load runs only if the fragment is currently visible to the
        // user.
        if (isLazyLoadEnabled() && getUserVisibleHint()) {
            loadForFirstTime();
        }
    }

    @Override
    public D transform(D data) {
        return data;
    }

    /**
     * The first visibility after the view exists runs loadForFirstTime, but only with lazy loading
     * enabled. Later visibility changes go to loadOnUserVisible, which loads only when the cache
     * strategy asks for a refresh.
     */
    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        if (visible && viewCreated) {
            if (firstLoad) {
                if (isLazyLoadEnabled()) {
                    loadForFirstTime();
                }
            } else {
                loadOnUserVisible();
            }
        }
    }

    protected void loadForFirstTime() {
        Logger.debug(getLogTag(), "loadForFirstTime " + this);
        // firstLoad is cleared before anything loads, so visibility changes during the load never
        // start a second first-load.
        firstLoad = false;
        // The cache is read only when the cache strategy is valid. Otherwise processing goes on as
        // if the cache had returned null.
        if (getCacheStrategy().isValid()) {
            loadLocalData(new DataLoader.ResultCallback<D>() {
                @Override
                public void onResult(D data) {
                    onCacheLoaded(data);
                }
            });
        } else {
            onCacheLoaded(null);
        }
    }

    private void onCacheLoaded(D data) {
        // Either the subclass's shouldRefresh on the cached data or the cache strategy can force a
        // network load. Otherwise the loading view is hidden and the empty view is shown only when
        // the adapter has no items.
        if (shouldRefresh(data) || getCacheStrategy().needsRefresh()) {
            loading = true;
            loadInitialData();
        } else {
            if (getAdapter() != null) {
                showLoadingView(false);
                showEmptyView(getAdapter().isEmpty());
                showErrorView(false);
            }
        }
    }

    protected void loadOnUserVisible() {
        Logger.debug(getLogTag(), "loadOnUserVisible " + this);
        loadFromCacheIfNeeded();
    }

    public void loadFromCacheIfNeeded() {
        if (getCacheStrategy().needsRefresh()) {
            loading = true;
            loadInitialData();
        }
    }

    private void loadInitialData() {
        // An empty list, or one without a pull view, loads straight from the network and shows the
        // state page. A list that already has items instead sets the pull view to refreshing,
        // keeping the current rows on screen.
        if (getAdapter().isEmpty() || refreshView == null) {
            loadNetData(true);
        } else {
            refreshView.setRefreshing(true);
        }
    }

    public BaseHolder<HD> getHeaderHolder() {
        return adapter == null ? null : adapter.getHeaderHolder();
    }

    /**
     * Example: a footer bound with state 1 is set to 0, and loadNetDataIfEmpty then sees 0 and
     * calls loadNetData(false). Any other state does nothing here.
     */
    protected void onLoadStateChanged(Integer loadState) {
        // footer state 1: reset it to 0 and load the next page
        if (loadState != null && loadState.intValue() == 1) {
            adapter.setFooterData(Integer.valueOf(0));
            loadNetDataIfEmpty();
        }
    }

    @Override
    protected ViewStubHolder createStateView(View inflate) {
        // The state page retries with a refresh and marks the fragment as loading. Each time it is
        // bound, its image and background are re-themed.
        return new ViewStubHolder(inflate, R.id.kh, R.layout.nd, new ViewStubHolder.ViewStubListener() {
            @Override
            public void onInflated(View parent) {
            }

            @Override
            public void onRetry() {
                loading = true;
                loadNetData(true);
            }

            @Override
            public void onBound(View parent) {

                ImageView imageView = (ImageView) parent.findViewById(R.id.ajo);
                getThemeManager().applyImageDrawable(imageView, R.drawable.qg);
                getThemeManager().applyBackground(parent, R.color.ar);
            }
        });
    }

    public void setHeaderData(HD data) {
        adapter.setHeaderData(data);
    }

    @Override
    public final void onLocalResponse(D data) {
        // Local data is passed as a refresh that is not from the network. finishLoading(false)
        // then keeps the loading view whenever the cache gave no items, so the page stays up while
        // the network request runs.
        onResponse(false, true, data);
        finishLoading(false);
    }


    @Override
    public final void onNetResponse(boolean isRefresh, D data) {
        onResponse(true, isRefresh, data);
        finishLoading(true);
    }

    /**
     * Network results always hide the loading view. Local results hide it only when the adapter
     * already has items.
     */
    protected void finishLoading(boolean isNet) {
        if (isNet) {
            showLoadingView(false);
        } else {
            if (getAdapter() != null && !getAdapter().isEmpty()) {
                //本地数据不为空，隐藏状态页
                showLoadingView(false);
            }
        }
    }

    public HeaderOnlyAdapter<T, HD> getAdapter() {
        return adapter;
    }

    public final void setRefreshCompleted(boolean mobOrNet) {
        if (refreshView != null) {
            refreshView.setRefreshCompleted(mobOrNet);
        }
    }

    /**
     * Responses that arrive after the fragment is detached are dropped. Order matters: the
     * subclass receives the data first, then shouldUpdateAdapter decides whether the footer is
     * updated, then onDataLoaded sets the empty view.
     */
    @Override
    protected void onResponse(boolean isNet, boolean isRefresh, D data) {

        if (isAdded()) {
            if (isNet) {
                // Fresh network data clears the cache strategy's state.
                getCacheStrategy().clear();
            }
            setRefreshCompleted(true);
            if (getAdapter() != null) {
                onAdapterDataReady(getAdapter(), data, isRefresh, isNet);
                boolean needUpdateAdapter = shouldUpdateAdapter(isNet, isRefresh, data);
                if (needUpdateAdapter) {
                    updateAdapter(data);
                }
                onDataLoaded(isNet, data);
            }
            if (isNet) {
                resetLoadingState(isRefresh);
                // Example for load-more: with pageIndex 2, lastPageIndex is 2 and pageIndex stays
                // 2. A response with more data moves it to 3; one without sets it to
                // lastPageIndex, 2.
                if (hasMoreData(data)) {
                    pageIndex++;
                } else {
                    pageIndex = lastPageIndex;
                }
                loading = false;
            }
        }
    }

    //网络数据返回之后，状态页的显示
    protected void onDataLoaded(boolean isNet, D data) {
        if (isNet && getAdapter() != null) {
            showEmptyView(getAdapter().isEmpty());
        }
    }

    @Override
    public void onError(boolean isRefresh, VolleyError error) {
        // The loading flag for the failed kind is cleared, so the same kind of load can be tried
        // again.
        super.onError(isRefresh, error);

        //请求异常的时候刷新的状态
        resetLoadingState(isRefresh);

        if (refreshView != null) {
            refreshView.setRefreshCompleted(true);
        }
        // A failed load-more turns the footer into its end state, and no further load starts from
        // it.
        if (!isRefresh) {
            //加载更多异常
            if (getAdapter() != null) {
                getAdapter().showFooterEnd();
            }
        }
        // The error page appears only when there are no items to show behind it.
        showErrorView(getAdapter().isEmpty());
    }

    protected boolean isAutoLoadMore() {
        return true;
    }

    /**
     * Only network refreshes are filtered. Example: a network refresh whose hasMoreData is false
     * skips updateAdapter, while local responses and load-more responses always update.
     */
    protected boolean shouldUpdateAdapter(boolean netOrLocal, boolean isRefresh, D data) {
        boolean needUpdate = true;
        if (netOrLocal && isRefresh) {
            needUpdate = hasMoreData(data);
        }
        return needUpdate;
    }

    protected void updateAdapter(D data) {
        if (getAdapter() != null) {
            // The loading footer is shown when auto load-more is on and the page brought data;
            // binding it loads the next page. An empty page hides the footer.
            if (isAutoLoadMore() && !isEmptyData(data)) {
                getAdapter().showFooterLoading();
            } else {
                getAdapter().hideFooter();
            }
        }
    }

    /**
     * Hides the footer and clears the header and all items, leaving the adapter empty.
     */
    public void resetAdapter() {
        if (getAdapter() != null) {
            getAdapter().hideFooter();
            getAdapter().setHeaderData(null);
            getAdapter().setItems(null, true);
        }
    }

    /**
     * When refreshing starts, the current page is kept in lastPageIndex. A refresh then restarts
     * at page 0, and load-more starts no lower than page 1 (example: 0 becomes 1, 3 stays 3). The
     * loading page shows only over an empty list, and the empty and error pages are hidden.
     */
    @Override
    protected void onPullRefreshStateChanged(boolean refreshing, boolean isRefresh) {
        if (getAdapter() != null) {
            if (refreshing) {
                //下拉刷新时候的状态,
                lastPageIndex = pageIndex;
                if (isRefresh) {
                    //刷新
                    pageIndex = 0;
                } else {
                    //加载更多
                    if (pageIndex < 1) {
                        pageIndex = 1;
                    }
                }
            }
            showLoadingView(getAdapter().isEmpty());

            showEmptyView(false);
            showErrorView(false);
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * 判断是否是第一页
     */
    public boolean isFirstPage() {
        return pageIndex == 0;
    }

    protected abstract void onAdapterDataReady(HeaderOnlyAdapter<T, HD> adapter, D data, boolean isRefresh, boolean isNet);

    protected abstract boolean isEmptyData(D data);

    protected abstract boolean hasMoreData(D data);

    /**
     * returning null makes createAdapter use a default adapter
     */
    protected abstract HeaderOnlyAdapter<T, HD> newAdapter();

    /**
     * Hook for subclasses; the adapter passed in already has every listener set.
     */
    protected void onAdapterCreated(@NonNull HeaderOnlyAdapter adapter) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_request_list;
    }

    /**
     * If the subclass's newAdapter returns null, a plain adapter is used whose holders inflate the
     * platform's activity_list_item layout.
     */
    private HeaderOnlyAdapter<T, HD> createAdapter() {
        HeaderOnlyAdapter<T, HD> adapter = newAdapter();
        if (adapter == null) {
            adapter = new HeaderOnlyAdapter<T, HD>(getRequestManager()) {

                @Override
                public BaseHolder newHolder(GlideRequestManager rm, ViewGroup parent, int viewType) {
                    //noinspection unchecked
                    return new BaseHolder(rm, parent, android.R.layout.activity_list_item) {
                    };
                }
            };
        }
        return adapter;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        // getFirstVisiblePosition, getLastVisiblePosition and scrollToPosition only work with a
        // LinearLayoutManager, so any override must return one or those methods give -1 or do
        // nothing.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return linearLayoutManager;
    }

    /**
     * 设置刷新的状态false or true
     */
    public void setRefreshing(boolean b) {
        if (refreshView != null) {
            refreshView.setRefreshing(b);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // The RecyclerView comes from the pull view, and it is given the adapter that onCreate
        // built.
        refreshView = (PullRefreshRecyclerView) rootView.findViewById(R.id.xa);
        recyclerView = refreshView.getRecyclerView();
        recyclerView.setLayoutManager(this.createLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The last vertical scroll delta; positive means the list last moved toward its end.
            // It is passed along when the scroll state changes.
            int lastDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onListScrollStateChanged(newState, lastDy);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastDy = dy;
            }
        });
        // The fragment listens for pull gestures, which arrive at onRefreshingChanged.
        refreshView.setOnRefreshListener(this);
    }

    protected PullRefreshRecyclerView getRefreshView() {
        return refreshView;
    }

    private void onListScrollStateChanged(int newState, int lastDy) {
        Logger.debug(getLogTag(), "Glide onScrollStateChanged newState:" + newState);
        // Glide requests are paused while the list is settling (flinging) and run again when it
        // is dragged or comes to rest.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            pauseRequests(getRequestManager());
        } else {
            resumeRequests(getRequestManager());
        }
        // The end-of-list check runs only after scrolling stops and only while auto load-more is
        // on.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && isAutoLoadMore()) {
            checkLoadMore(lastDy);
        }
    }

    protected void checkLoadMore(int deltaY) {
        // A toast appears only when there is no footer, the last visible position is the adapter's
        // last, and the last scroll went toward the end. Example: 20 items, last visible 19, dy 5
        // shows the toast.
        if (getAdapter() != null && !getAdapter().hasFooter() && getLastVisiblePosition() == getAdapter().getItemCount() - 1 && deltaY > 0) {
            ToastHelper.showToast(getContext(), R.string.uk);
        }
    }

    private void resumeRequests(GlideRequestManager requestManager) {
        if (requestManager != null && requestManager.getGlideManager() != null) {
            requestManager.getGlideManager().resumeRequests();
        }
    }

    private void pauseRequests(GlideRequestManager requestManager) {
        if (requestManager != null && requestManager.getGlideManager() != null) {
            requestManager.getGlideManager().pauseRequests();
        }
    }

    @Override
    public void onPull(float fraction, float distanceY) {

    }

    @Override
    public void onRefreshingChanged(boolean refreshing) {
        // Every refreshing change starts a refresh. If it can't start, whether a refresh is
        // already running or the request was rejected, the pull view is completed at once.
        boolean startLoad = loadNetData(true);
        if (!startLoad) {
            setRefreshCompleted(true);
        }
    }

    protected void setPullRefreshEnabled(boolean enable) {
        if (refreshView != null) {
            refreshView.setEnablePullRefresh(enable);
        }
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager themeManager, View contentView) {
        super.applyTheme(themeManager, contentView);
        // A header holder that implements Releasable is released when the theme changes.
        if (getHeaderHolder() instanceof Releasable) {
            ((Releasable) getHeaderHolder()).release();
        }
        if (refreshView != null) {
            refreshView.applyTheme(themeManager);
        }
    }

    @Override
    public boolean onItemLongClick(BaseHolder<T> holder, final T data) {
        return false;
    }

    @Override
    public void onDestroy() {
        // The layout manager, adapter and view pool are detached from the RecyclerView before the
        // parent's teardown.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(null);
            recyclerView.setAdapter(null);
            recyclerView.setRecycledViewPool(null);
        }
        super.onDestroy();
    }

    public void onItemBound(BaseHolder<T> holder, T data) {

    }

    @Override
    public void onItemBind(BaseHolder<T> holder, int position) {

    }

    @Override
    public void onItemBindWithData(BaseHolder<T> holder, Object data, int position) {
    }

    @Override
    protected boolean onTabReselected() {
        scrollToTop();
        return true;
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The item is aligned to the top edge with offset 0; other layout managers are
            // ignored.
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
            }
        }
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected int getFirstVisiblePosition() {
        // Assumes initViews has already run, since recyclerView is read without a null check.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else {
            return -1;
        }
    }

    protected int getLastVisiblePosition() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            return -1;
        }
    }

    public void onItemAction(String pullTip,
                             String loosenTip,
                             String regularTip) {
        if (refreshView != null) {
            refreshView.setTipTexts(pullTip, loosenTip, regularTip);
        }
    }


    public void onHolderUpdated(BaseHolder<Integer> holder, Integer headerData) {
        if (recyclerView != null) {
            // Posting defers the load to the view's message queue, outside the bind pass that
            // called this. Any adapter change the load makes then happens after binding ends.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadNetDataIfEmpty();
                }
            });
        }
    }

    private void loadNetDataIfEmpty() {
        // footer state 0: load the next page
        if (adapter.getFooterData() != null && adapter.getFooterData().intValue() == 0) {
            loadNetData(false);
        }
    }
}
