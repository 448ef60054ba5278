/*
 * Base list fragment that runs paged loads through a LoadHelper and chooses, after each load,
 * whether the list or the progress view is shown. Data comes from one of three paths: a cursor
 * loader wired to loaderCallbacks, a FragmentAsyncTask from createTask, or requests that
 * subclasses build in createRequest. Load calls made before onStart are stored as pending
 * Runnables and replayed in onStart, once started is true and loadHelper exists. An int bit field
 * of flags steers scroll-triggered next-page loads, auto load-more and list visibility. The class
 * also keeps paging state across recreation, passes a retained payload through the host
 * FragmentActivity, times visible duration and dispatches events.
 */
package com.netease.util.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.event.ActivityResultEventData;
import com.netease.newsreader.newarch.base.event.EventReceiver;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.galaxy.timer.DurationTimer;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.base.view.ToastHelper;
import com.netease.util.config.BitUtils;
import com.netease.util.data.JsonUtils;
import com.netease.util.task.TaskExecutor;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.HashMap;
import java.util.Map;

/**
 * D is the type of response data handed to onResponse, onPageLoaded and onPageFailed.
 */
public abstract class NewLoaderListFragment<D> extends ListFragment implements AbsListView.OnScrollListener,
        EventReceiver, FragmentActivity.RetainListener, LoadHelper.Callback<D>, ThemeManager.ThemeListener {

    static final String TAG = NewLoaderListFragment.class.getName();

    /**
     * 起始位置
     */
    protected int loadStart = 0;
    /**
     * 页码
     */
    protected int loadPage = 0;

    /**
     * 每页数量
     */
    protected int pageSize = 20;

    /**
     * Bit field read by hasFlag and written only through setFlag, so every change reaches
     * onFlagsChanged; the bits used here are 1, 2, 4, 8, 16, 32, 64, 128 and 256.
     */
    private int flags;
    /**
     * True from onStart until onStop; refreshData, loadMore and reloadData defer themselves while
     * it is false.
     */
    private boolean started;
    /**
     * Cursor-loader callbacks passed to loadHelper.loadCursor; they clear the helper's loading
     * state and forward to the overridable onCursorLoaded and onCursorReset.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public void onLoadFinished(android.support.v4.content.Loader<Cursor> cursorLoader, Cursor cursor) {
            handleLoadFinished(cursorLoader, cursor);
        }

        @Override
        public android.support.v4.content.Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            return createCursorLoader(bundle);
        }

        // loading is cleared before onCursorLoaded and updateListShown, so isRefreshing is already
        // false when visibility is decided; onLoadComplete runs last.
        public void handleLoadFinished(android.support.v4.content.Loader<Cursor> cursorLoader, Cursor cursor) {
            if (!isResumed()) {
                onLoadFinishedWhilePaused();
            }
            if (loadHelper != null) {
                loadHelper.loading = false;
            }
            onCursorLoaded(cursorLoader, cursor);
            updateListShown();

            onLoadComplete();
        }

        @Override
        public void onLoaderReset(android.support.v4.content.Loader<Cursor> cursorLoader) {
            if (loadHelper != null) {
                loadHelper.loading = false;
            }
            onCursorReset(cursorLoader);
        }
    };
    /**
     * Created once in onStart, so it is null until the first onStart; every use here either checks
     * for null or runs only while started.
     */
    LoadHelper<D> loadHelper;
    /**
     * Sum of first visible position and visible count from the last onScroll, or -1 after
     * setFlagAndScroll resets it; it stops the same bottom position from loading twice. With 20
     * items and 15..19 visible, 15+5 equals 20 and a load starts; a repeat onScroll with the same
     * values finds lastScrollEnd already 20 and skips.
     */
    private int lastScrollEnd = -1;
    /**
     * Set by the base onApplyTheme; applyTheme checks it to make sure overrides called super.
     */
    private boolean themeApplied;

    /**
     * Custom load task; while non-null, refreshData ignores calls. It is detached in onStop,
     * reattached in onStart, and cleared in deliverTaskResult or onDestroy.
     */
    private FragmentAsyncTask loadTask;
    /**
     * Payload restored in onCreate and cleared in onActivityCreated, so takeRetainedData only
     * returns it between those two callbacks.
     */
    private Object retainedData;

    private GlideRequestManager imageLoader;
    private DurationTimer galaxyTracker = new DurationTimer();

    /**
     * Each holds at most one deferred call, and a later call replaces it; onStart runs them in the
     * order refresh, load more, reload.
     */
    private Runnable pendingRefresh;
    private Runnable pendingLoadMore;
    private Runnable pendingReload;

    public GlideRequestManager getImageLoader() {
        if (imageLoader == null) {
            imageLoader = GlideHelper.with(this);
        }
        return imageLoader;
    }

    /**
     * The field starts non-null; the check recreates the timer if it was ever set to null.
     */
    protected DurationTimer getGalaxyTracker() {
        if (galaxyTracker == null) {
            galaxyTracker = new DurationTimer();
        }
        return galaxyTracker;
    }

    /**
     * 数据加载完成时fragment不在前台
     */
    protected void onLoadFinishedWhilePaused() {
    }

    public final boolean hasFlag(int flag) {
        return BitUtils.intersects(flags, flag);
    }

    /**
     * Saves the old bit field so onFlagsChanged gets both the old and the new value, plus the bits
     * that changed.
     */
    private void setFlag(int flag, boolean value) {
        int lastFlags = flags;
        flags = BitUtils.applyMask(flags, flag, value);
        onFlagsChanged(flags, lastFlags, flag);
    }

    protected void onFlagsChanged(int currFlags, int lastFlags, int flag) {
    }

    /**
     * Sets flag 8: while it is set, loadMore loads the first page instead of waiting for auto load-more.
     */
    protected void onLoadDeferredFlag(boolean value) {
        setFlag(8, value);
    }

    /**
     * Restores paging and replays the load that was running, chosen by the saved loader id: 1002
     * calls loadMore and 1003 calls reloadData. started is false here, so each of them only queues
     * a pending Runnable, with two exceptions. loadMore does not queue when canAutoLoadMore is
     * true. reloadData queues nothing when no adapter is set yet, because isListEmpty is then
     * true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String retainedName = null;
        if (savedInstanceState != null) {
            retainedName = savedInstanceState.getString("CUSTOM_RETAIN_NAME");
            loadStart = savedInstanceState.getInt("LOAD_START");
            loadPage = savedInstanceState.getInt("LOAD_PAGE");
            final int loaderId = savedInstanceState.getInt("LOADER_ID");
            if (loaderId == 1002) {
                loadMore();
            } else if (loaderId == 1003) {
                reloadData();
            }
        }
        // onRetainState stored a map under this name, and the payload is read from that map under
        // the same name.
        if (!TextUtils.isEmpty(retainedName)) {
            retainedData = JsonUtils.get((Map) ((FragmentActivity) getActivity()).takeRetainedState(retainedName), retainedName);
        }
        ((FragmentActivity) getActivity()).addRetainListener(this);
        // Timing starts at creation; it is resumed in onResume and paused in onStop or when the
        // fragment is hidden.
        getGalaxyTracker().start(System.currentTimeMillis());

        Logger.info(TAG, this.getClass().getCanonicalName() + "-----onCreate");
    }

    public ActionBar getActionBar() {
        if (getActivity() instanceof FragmentActivity) {
            return ((FragmentActivity) getActivity()).getSupportActionBar();
        }
        return null;
    }

    public void showMessageById(int resId) {
        showMessage(getString(resId));
    }

    public void showMessage(String title) {
        setActionBarTitle(title, null);
    }

    public void setActionBarTitle(String title, ActionBar actionBar) {
        if (getActivity() instanceof FragmentActivity) {
            ((FragmentActivity) getActivity()).showStyledTitle(title, actionBar);
        }
    }

    /**
     * With flag 64 set, onViewStateRestored registers this fragment as a theme listener, so it
     * must be called before that callback to take effect.
     */
    protected void beginRefresh() {
        setFlag(64, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // While flag 4 is set, visibility hint changes are dropped.
        if (!hasFlag(4)) {
            super.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        ThemeManager themeHost = getThemeHost();
        if (themeHost != null) {
            if (hasFlag(64)) {
                themeHost.addListener(this);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        retainedData = null;
    }

    @Override
    public void onDestroyView() {
        // Below Ice Cream Sandwich the adapter is detached from the list before the view is
        // destroyed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ListView l = getListView();
            if (l != null) {
                l.setAdapter(null);
            }
        }

        if (getListView() != null) {
            getListView().setOnScrollListener(null);
            getListView().setOnItemClickListener(null);
        }

        ThemeManager themeHost = getThemeHost();
        if (themeHost != null) {
            // Mirrors the registration in onViewStateRestored, which also depends on flag 64.
            if (hasFlag(64)) {
                themeHost.removeListener(this);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // A task that has not finished is cancelled, so it cannot deliver to a destroyed fragment.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
        ((FragmentActivity) getActivity()).removeRetainListener(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getListView() != null) {
            // The scroll listener drives automatic next-page loads; it is attached only if flag 1
            // was clear when the view was created.
            if (!hasFlag(1))
                getListView().setOnScrollListener(this);
        }


    }

    @Override
    public void onStart() {
        // Reattaches the task detached in onStop before anything else in onStart, then calls
        // deliverPendingResult.
        if (loadTask != null) {
            loadTask.setFragment(this);
            loadTask.deliverPendingResult();
        }
        super.onStart();
        started = true;
        if (loadHelper == null) {
            loadHelper = new LoadHelper<D>(getLoaderManager(), this);
        }

        // Replays run after started is set and loadHelper exists, so each deferred call takes its
        // started branch.
        if (pendingRefresh != null) {
            pendingRefresh.run();
            pendingRefresh = null;
        }
        if (pendingLoadMore != null) {
            pendingLoadMore.run();
            pendingLoadMore = null;
        }
        if (pendingReload != null) {
            pendingReload.run();
            pendingReload = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getGalaxyTracker().resume();
    }

    @Override
    public void onStop() {
        if (loadTask != null) {
            loadTask.setFragment(null);
        }
        super.onStop();
        started = false;
        getGalaxyTracker().pause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            getGalaxyTracker().pause();
        } else {
            getGalaxyTracker().resume();
        }
    }

    public boolean isListEmpty() {
        ListAdapter listAdapter = getListAdapter();
        return listAdapter == null || listAdapter.isEmpty();
    }

    @Override
    public int getErrorType(int loaderId) {
        int errorType = 0;
        switch (loaderId) {
            case 1003:
            case 1002:
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    errorType = 2;
                }
                break;
            default:
                break;
        }
        return errorType;
    }

    /**
     * Generic loader callbacks are final no-ops, because cursor loads go through loaderCallbacks
     * instead.
     */
    @Override
    @Deprecated
    public final Loader<D> onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    public CursorLoader createCursorLoader(Bundle bundle) {
        return null;
    }

    @Override
    @Deprecated
    public final void onLoadFinished(Loader<D> dLoader, D data) {
    }

    public void onCursorLoaded(Loader<Cursor> cursorLoader, Cursor cursor) {
    }

    /**
     * 只限于子类处理独立于pageloader的数据
     *
     * @param data
     */
    public void onLoaderResult(Object data) {
    }

    protected void onLoadComplete() {
    }

    public void onPageLoaded(boolean autoClear, D data) {
    }

    public void onPageFailed(boolean autoClear, D data) {
    }

    @Override
    @Deprecated
    public final void onLoaderReset(Loader<D> dLoader) {
    }

    public void onCursorReset(Loader<Cursor> cursorLoader) {
    }

    @Override
    public void onLoadStateChanged(int state) {
        // 0: a page request was just sent, under the loader id of that page
        if (state == 0 && loadHelper != null) {
            onLoadStarted(loadHelper.loaderId);
        }
    }

    /**
     * A request of the loader what (1002: the first page, 1003: the next page) was sent.
     */
    public void onLoadStarted(int what) {
    }

    @Override
    public final BaseRequest<D> buildRequest(boolean autoClear) {
        BaseRequest<D> request = createRequest(autoClear);
        if (request != null) {
            Logger.debug(getTagName(), "createRequest:" + request.getUrl());
        }
        if (request != null && request.getTag() == null) {
            request.attachTag(this);
        }
        return request;
    }

    @Override
    public void onResponse(boolean autoClear, D data) {
        if (autoClear) {
            onPageLoaded(autoClear, data);
            if (hasFlag(128)) {
                updateListShown();
            } else {
                if (!hasMorePages()) {
                    setListShownCompat(true);
                }
            }
        } else {
            onPageFailed(autoClear, data);
        }
    }

    public boolean hasMorePages() {
        return false;
    }

    @Override
    public void onErrorResponse(boolean autoClear, VolleyError volleyError) {
        if (autoClear) {
            showSuccessToast(null);
        } else {
            showErrorToast(null);
        }
    }

    public void showSuccessToast(D data) {
        ToastHelper.makeToast(getActivity(), R.string.eh, 0).show();
    }

    public void showErrorToast(D data) {
        ToastHelper.makeToast(getActivity(), R.string.eh, 0).show();
    }

    /**
     * Example with pageSize 20: two calls with autoClear false give loadStart 40 and loadPage 2,
     * and a call with autoClear true resets both to 0.
     */
    protected void updatePaging(boolean autoClear) {
        if (autoClear) {
            loadStart = 0;
            loadPage = 0;
        } else {
            loadStart += pageSize;
            loadPage++;
        }
    }

    protected FragmentAsyncTask createTask() {
        return null;
    }

    /**
     * loadTask is cleared first, so a refreshData call made from onLoaderResult or onLoadComplete
     * starts a new load instead of being ignored.
     */
    void deliverTaskResult(Object data) {
        loadTask = null;
        if (loadHelper != null) {
            loadHelper.loading = false;
        }
        onLoaderResult(data);
        updateListShown();

        onLoadComplete();
    }

    /**
     * The progress view stays up while the list is empty and a first-page load or refresh is under
     * way. Otherwise the list is hidden only when it is empty and flags 4 and 32 are both set.
     * Example: an empty list, no load running and flags 4 and 32 set give listShown false.
     */
    protected void updateListShown() {
        final boolean empty = isListEmpty();
        final boolean loadingFirstPage = isLoadingFirstPage();
        final boolean refreshing = isRefreshing();
        final boolean listShown;
        if (empty && (loadingFirstPage || refreshing)) {
            listShown = false;
        } else {
            listShown = !empty || !hasFlag(4) || !hasFlag(32);
        }
        setListShownCompat(listShown);
    }

    /**
     * Animates only while resumed; otherwise the switch is immediate.
     */
    protected void setListShownCompat(boolean shown) {
        if (isResumed()) {
            setListShown(shown);
        } else {
            setListShownNoAnimation(shown);
        }
    }

    /**
     * 按钮刷新
     */
    public void refreshData() {
        if (!started) {
            pendingRefresh = new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            };
        } else if (loadTask == null) {
            // A custom FragmentAsyncTask is used only when flag 128 is set and createTask returns non-null;
            // otherwise the cursor loader path runs. While loadTask is non-null, a refresh is
            // ignored.
            if (hasFlag(128)) {
                this.loadTask = createTask();
                if (loadTask != null) {
                    this.loadTask.setFragment(this);
                }
            }

            // The task path sets loading itself, so isRefreshing stays true until
            // deliverTaskResult clears it.
            if (this.loadTask == null)
                loadHelper.loadCursor(started, loaderCallbacks);
            else {
                loadHelper.loading = true;
                TaskExecutor.getInstance().execute(loadTask);
            }
            updateListShown();
        }
    }

    public boolean canAutoLoadMore() {
        // Auto load-more needs flag 4 set and flags 16 and 8 clear. It records success by setting
        // flag 32, which updateListShown reads.
        if (hasFlag(4) && !hasFlag(16) && !hasFlag(8)) {
            setFlag(32, true);
            return true;
        }
        return false;
    }

    /**
     * When canAutoLoadMore is true, this does nothing beyond that flag change. Otherwise flag 32
     * is cleared and the first page is loaded, or the call is deferred until onStart.
     */
    public void loadMore() {

        if (!canAutoLoadMore()) {
            setFlag(32, false);
            if (!started) {
                pendingLoadMore = new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                };
            } else {
                // 从第一页加载，完成后恢复原来的起始位置和页码
                int savedStart = loadStart;
                int savedPage = loadPage;
                // Paging is zero only for the duration of the loadFirstPage call, and the saved
                // values are restored right after it returns.
                loadStart = 0;
                loadPage = 0;
                loadHelper.loadFirstPage(started);
                loadStart = savedStart;
                loadPage = savedPage;

                updateListShown();
            }
        }
    }

    public void reloadData() {
        // An empty list neither loads nor queues a deferred reload; flag 1 also blocks loading
        // once started.
        if (isListEmpty()) {
            return;
        }
        if (!started) {
            pendingReload = new Runnable() {
                @Override
                public void run() {
                    reloadData();
                }
            };
        } else if (!hasFlag(1)) {
            loadHelper.loadNextPage(started);
            updateListShown();
        }
    }

    protected void markLoadingTop() {
        setFlag(1, true);
    }

    protected boolean isLoadingTop() {
        return hasFlag(1);
    }

    protected void setFlagAndScroll(boolean scrolling) {
        if (hasFlag(2) != scrolling) {
            setFlag(2, scrolling);
            // lastScrollEnd is reset so the check below is not suppressed by the previous bottom
            // position. Example: first visible 10 and last visible 19 give visibleCount 10.
            if (scrolling && getView() != null) {
                // 列表可能已经停在底部，不会再回调onScroll，这里主动检查一次
                lastScrollEnd = -1;
                ListView listView = getListView();
                if (listView != null) {
                    int totalCount = listView.getCount();
                    int firstVisibile = listView.getFirstVisiblePosition();
                    int visibleCount = listView.getLastVisiblePosition() - firstVisibile + 1;
                    if (totalCount > 0 && visibleCount > 0) {
                        onScroll(listView, firstVisibile, visibleCount, totalCount);
                    }
                }
            }
        }
    }

    protected boolean shouldLoadMoreOnScroll() {
        return true;
    }

    protected boolean isRefreshing() {
        // True while a load is in flight; the cursor callbacks and deliverTaskResult clear it.
        return loadHelper != null && loadHelper.loading;
    }

    protected boolean isLoadingFirstPage() {
        return loadHelper != null && loadHelper.loaderId == 1002;
    }

    protected boolean isLoadingNextPage() {
        return loadHelper != null && loadHelper.loaderId == 1003;
    }

    /**
     * Flag 256 is set only around the reloadData call in onScroll, so code reached from it can
     * tell it came from scrolling.
     */
    protected boolean isLoadingInBackground() {
        return hasFlag(256);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滚动到底时自动加载下一页
        if (hasFlag(2) && loadHelper != null && loadHelper.loaderId != 1003 && !hasFlag(1)
                && firstVisibleItem + visibleItemCount == totalItemCount && lastScrollEnd != totalItemCount
                && shouldLoadMoreOnScroll()) {
            setFlag(256, true);
            reloadData();
            setFlag(256, false);
        }

        // Updated on every call, even when no load starts.
        lastScrollEnd = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // toString names the retained state, so the recreated instance looks up the payload under
        // the old instance's name.
        outState.putString("CUSTOM_RETAIN_NAME", toString());
        outState.putInt("LOAD_START", loadStart);
        outState.putInt("LOAD_PAGE", loadPage);
        if (loadHelper != null) {
            // Written only when a helper exists; otherwise onCreate reads 0, which matches neither
            // replay branch.
            outState.putInt("LOADER_ID", loadHelper.loaderId);
        }
    }

    @Override
    public final void onRetainState(Map<String, Object> state) {
        Object data = getRetainPayload();
        String retainName = toString();
        Map<String, Object> saveState = new HashMap<String, Object>();
        if (data != null) {
            saveState.put(retainName, data);
        }
        state.put(retainName, saveState);
    }

    public Object getRetainPayload() {
        return null;
    }

    /**
     * One-shot: the first call returns the payload and clears it, and later calls return null.
     */
    public final Object takeRetainedData() {
        Object state = null;
        if (retainedData != null) {
            state = retainedData;
            retainedData = null;
        }
        return state;
    }


    @Override
    public final void applyTheme(boolean doNotConfirm) {
        final View view = getView();
        if (view != null) {
            ThemeManager themeHost = getThemeHost();
            if (themeHost == null) {
                return;
            }

            themeApplied = false;
            onApplyTheme(themeHost, view);
            if (!themeApplied) {
                throw new IllegalStateException("should call super.onApplyTheme()");
            }
        }
    }

    @Override
    public final Context getContext() {
        // Returns the host activity, which is null while detached.
        return getActivity();
    }

    public final ThemeManager getThemeHost() {
        // Casts without an instanceof check, unlike getActionBar, so the host must be a
        // FragmentActivity.
        FragmentActivity fa = (FragmentActivity) getActivity();
        return fa == null ? null : fa.getThemeManager();
    }

    protected void onApplyTheme(ThemeManager host, View rootView) {
        themeApplied = true;
    }

    private String getTagName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public boolean onEvent(int eventType, IEventData eventData) {
        switch (eventType) {
            case 1:
                return onBackPressedEvent();
            case 2:
                return onActionBarClickEvent();
            case 6:
                if (eventData instanceof ActivityResultEventData) {
                    ActivityResultEventData e = (ActivityResultEventData) eventData;
                    return onActivityResultEvent(e.getRequestCode(), e.getResultCode(), e.getIntent());
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * 当前的fragment非可见状态的时候，不接受任何事件
     *
     * @return true：ui会收到该事件，false则不会
     */
    @Override
    public boolean isEventTarget(int eventType, IEventData eventData) {
        return isVisible() && getUserVisibleHint();
    }

    protected boolean onBackPressedEvent() {
        Logger.debug(getTagName(), "onBackPressed");
        return false;
    }

    protected boolean onActivityResultEvent(int requestCode, int resultCode, Intent data) {

        Logger.debug(getTagName(), "onActivityResultEvent requestCode:" + requestCode + ";resultCode:" + resultCode);
        return false;
    }

    protected boolean onActionBarClickEvent() {

        Logger.debug(getTagName(), "onActionBarClick");
        return false;
    }

    /**
     * autoClear comes from buildRequest and is passed through unchanged; returning null means
     * buildRequest returns null too.
     */
    protected abstract BaseRequest<D> createRequest(boolean autoClear);
}
