/*
 * Lifecycle-driven loader for one data type D. onCreate wires a DataLoader whose NetCallback
 * forwards to prepareRequest, onNetResponse, onError and isUIAdded here, while this fragment
 * serves as its LocalCallback. Once the view exists, onViewCreated builds the empty, error and
 * loading holders and calls loadIfVisible. That method, or setUserVisibleHint later, reads the
 * cache and then goes to the network when needed. Results reach subclasses through onResponse, and
 * the cache strategy is created lazily from getCacheKey.
 */
package com.netease.newsreader.newarch.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.CancelListener;
import com.netease.newsreader.newarch.base.cache.CacheStrategy;
import com.netease.newsreader.newarch.base.cache.KeyedCacheItem;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.nt.topline.R;

/**
 * Page that loads one kind of data D, first from its local cache and then from the network,
 * through a DataLoader. It shows a loading view while a request runs, an error view with retry
 * when it fails, and the empty view that createStateView supplies.
 * <p>
 * Loading starts the first time the page is visible to the user (loadIfVisible); the cache
 * strategy from createCacheStrategy decides whether the local data is read and when the network
 * data is stale.
 */
public abstract class BaseRequestFragment<D> extends BaseFragment2 implements DataLoader.LocalCallback<D> {

    private DataLoader<D> dataLoader;
    private CacheStrategy cacheStrategy;

    private ViewStubHolder emptyView;
    private ViewStubHolder errorView;
    private ViewStubHolder loadingView;
    private boolean loadPending;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DataLoader is created in onCreate, before any view exists, so loadNetData and
        // loadLocalData need onCreate to have run.
        dataLoader = new DataLoader<>(this, new DataLoader.NetCallback<D>() {
            @Override
            public BaseRequest<D> createRequest(boolean isRefresh) {
                return prepareRequest(isRefresh);
            }

            @Override
            public void onNetResponse(boolean isRefresh, D data) {
                BaseRequestFragment.this.onNetResponse(isRefresh, data);
            }

            @Override
            public void onError(boolean isRefresh, VolleyError error) {
                BaseRequestFragment.this.onError(isRefresh, error);
            }

            @Override
            public boolean isUIAdded() {
                return BaseRequestFragment.this.isUIAdded();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = createStateView(view);
        errorView = createErrorView(view);
        // The loading view is always built here, while the empty and error views come from methods
        // a subclass may override to return null.
        loadingView = new ViewStubHolder(view, R.id.state_loading_stub, R.layout.base_state_loading, null);
        loadIfVisible();
    }

    @Override
    public void onDestroy() {
        if (dataLoader != null) {
            dataLoader.close();
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The old hint is read before super changes it; only a real change calls
        // onUserVisibleChanged or retries a pending load.
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (changed) {
            onUserVisibleChanged(isVisibleToUser);
            // A hint can arrive before the view exists. Then isUIAdded is false, loadPending stays
            // set, and onViewCreated's call to loadIfVisible does the load instead.
            if (isVisibleToUser && loadPending && isUIAdded()) {
                loadIfVisible();
            }
        }
    }

    /**
     * Called when a pager shows or hides this page.
     */
    protected void onUserVisibleChanged(boolean visible) {
    }

    /**
     * Runs once the views exist; the default loads the cache and then the network when the page
     * is visible.
     */
    protected void loadIfVisible() {
        // loadPending is true exactly when the page is not visible yet. A later change to visible
        // in setUserVisibleHint then starts the load.
        loadPending = !getUserVisibleHint();
        // Both conditions are needed, so with isLazyLoadEnabled returning false this default loads
        // nothing.
        if (isLazyLoadEnabled() && getUserVisibleHint()) {
            loadLocalData(new DataLoader.ResultCallback<D>() {
                @Override
                public void onResult(D data) {
                    // When the cache is skipped, data is null, hasData is false and shouldRefresh
                    // is true, so the network load always follows. Cached data that is present
                    // still triggers a network load when the strategy says it is stale.
                    if (shouldRefresh(data) || getCacheStrategy().needsRefresh()) {
                        loadNetData(true);
                    }
                }
            });
        }
    }

    /**
     * With lazy loading the first load waits until the page becomes visible to the user.
     */
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    /**
     * Whether data read from the cache still calls for a network load: it does when the data has
     * nothing to show (hasData).
     */
    protected boolean shouldRefresh(D data) {
        // The result is the opposite of hasData: cached data with nothing to show asks for a
        // network load.
        return !hasData(data);
    }

    /**
     * Whether local data has something to show; by default any data does.
     */
    protected boolean hasData(D data) {
        return data != null;
    }

    /**
     * Reads the local data in the background when the cache strategy allows it; the callback
     * then runs after onLocalResponse. Otherwise the callback gets null at once.
     */
    public void loadLocalData(DataLoader.ResultCallback<D> callback) {
        // When the strategy is not valid, the callback runs at once on the calling thread and
        // onLocalResponse is not called at all.
        if (getCacheStrategy().isValid()) {
            dataLoader.load(callback);
        } else if (callback != null) {
            callback.onResult(null);
        }
    }

    /**
     * Sends the request that createRequest builds.
     *
     * @return whether a request was sent
     */
    public boolean loadNetData(boolean isRefresh) {
        // The loading view is shown and the error view hidden before the request is built; if
        // nothing is sent, the next step hides the loading view again.
        onPullRefreshStateChanged(true, isRefresh);
        boolean started = dataLoader.loadNetwork(isRefresh);
        if (!started) {
            showLoadingView(false);
        }
        return started;
    }

    /**
     * Called when a load starts, before its request is built.
     */
    protected void onPullRefreshStateChanged(boolean refreshing, boolean isRefresh) {
        if (refreshing) {
            showLoadingView(true);
            showErrorView(false);
        }
    }

    private BaseRequest<D> prepareRequest(boolean isRefresh) {
        BaseRequest<D> request = createRequest(isRefresh);
        if (request != null) {
            // The listener may be null, which is what createNetRequestListener returns by default.
            request.setCancelListener(createNetRequestListener(isRefresh));
            // A subclass that also implements BaseRequest.Transformer becomes the transformer of
            // every request it builds.
            if (this instanceof BaseRequest.Transformer) {
                //noinspection unchecked
                request.setTransformer((BaseRequest.Transformer<D>) this);
            }
            // A request tagged with this fragment is cancelled by BaseFragment2.onDestroy through
            // VolleyManager.cancelAll(this).
            if (request.getTag() == null) {
                request.attachTag(this);
            }
        }
        return request;
    }

    /**
     * Returning null sends nothing.
     */
    protected abstract BaseRequest<D> createRequest(boolean isRefresh);

    /**
     * Told when the request of this load is cancelled; null for none.
     */
    public CancelListener createNetRequestListener(boolean isRefresh) {
        return null;
    }

    /**
     * Runs on a worker thread; returns the cached data, or null when there is none.
     */
    @Override
    public D loadLocal() {
        return null;
    }

    @Override
    public void onLocalResponse(D data) {
        // Cached data is passed on with isNet false and isRefresh true.
        onResponse(false, true, data);
    }

    public void onNetResponse(boolean isRefresh, D data) {
        if (isRefresh) {
            // Only a refresh clears the cache strategy, so a later getCacheStrategy check starts
            // from a cleared state.
            getCacheStrategy().clear();
        }
        // The loading view is hidden before onResponse, so a subclass showing content or the empty
        // view there is not covered by it.
        showLoadingView(false);
        onResponse(true, isRefresh, data);
    }

    /**
     * Called with data from the cache (isNet false) or from the network; the page shows it here.
     */
    protected void onResponse(boolean isNet, boolean isRefresh, D data) {
    }

    public void onError(boolean isRefresh, VolleyError error) {
        // By default isRefresh and the error are ignored: every failure hides the loading view and
        // shows the error view, whose retry calls loadNetData(true).
        showLoadingView(false);
        showErrorView(true);
    }

    @Override
    public boolean isUIAdded() {
        // The DataLoader reads this through NetCallback.isUIAdded; it is false before
        // onViewCreated and after the view is destroyed.
        return isAdded() && getView() != null;
    }

    public CacheStrategy getCacheStrategy() {
        // The strategy is built once, on first use, from getCacheKey; an override of getCacheKey
        // must therefore answer before that first call.
        if (cacheStrategy == null) {
            cacheStrategy = createCacheStrategy(getCacheKey());
        }
        return cacheStrategy;
    }

    protected CacheStrategy createCacheStrategy(String cacheKey) {
        return new KeyedCacheItem(cacheKey);
    }

    protected String getCacheKey() {
        // The default key is the class name, so every instance of the same fragment class uses the
        // same key.
        return getClass().getName();
    }

    /**
     * The empty view; null for none.
     */
    protected ViewStubHolder createStateView(View rootView) {
        return null;
    }

    /**
     * The empty view that createStateView made; null before the views exist or when there is none.
     */
    protected ViewStubHolder getEmptyViewController() {
        return emptyView;
    }

    protected ViewStubHolder createErrorView(View rootView) {
        return new ViewStubHolder(rootView, R.id.state_error_stub, R.layout.base_state_error, new ViewStubHolder.ViewStubListener() {
            @Override
            public void onRetry() {
                // Retry always loads from the network as a refresh and skips the cache.
                loadNetData(true);
            }

            @Override
            public void onInflated(View view) {
            }

            @Override
            public void onBound(View view) {
            }
        });
    }

    protected void showEmptyView(boolean show) {
        // The holders are null until onViewCreated, and the empty view stays null when
        // createStateView returns none; these show methods then do nothing.
        if (emptyView != null) {
            emptyView.setShown(show);
        }
    }

    protected void showErrorView(boolean show) {
        if (errorView != null) {
            errorView.setShown(show);
        }
    }

    protected void showLoadingView(boolean show) {
        if (loadingView != null) {
            loadingView.setShown(show);
        }
    }

    protected String getLogTag() {
        return getClass().getSimpleName();
    }
}
