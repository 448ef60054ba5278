/*
 * A list fragment base that loads pages of data of type D through a LoaderDelegate, using a
 * refresh loader, a load-more loader, a cursor loader in loaderCallbacks, or an optional
 * FragmentAsyncTask. Load requests made before onStart are stored as pending runnables, and
 * onStart replays them once. Boolean modes live as bits in stateFlags, and every change goes
 * through setFlag so subclasses see it in onStateChanged. Paging position and the active loader id
 * are saved to the Bundle. Retained data passes through the host FragmentActivity under the
 * fragment's toString key, and theme and event callbacks are forwarded to overridable hooks.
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

import com.netease.newsreader.base.slide.ActivityTracker;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.event.ActivityResultEventData;
import com.netease.newsreader.newarch.base.event.EventReceiver;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.galaxy.timer.DurationTimer;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.util.config.BitUtils;
import com.netease.util.data.JsonUtils;
import com.netease.util.task.TaskExecutor;
import com.netease.util.theme.ThemeManager;

import java.util.HashMap;
import java.util.Map;

public class LoaderListFragment<D> extends ListFragment implements AbsListView.OnScrollListener, EventReceiver, FragmentActivity.RetainListener,
        LoaderDelegate.LoaderController<D>, ThemeManager.ThemeListener {
    /**
     * Returned by getLoaderStatus for either paging loader when no network is available; otherwise
     * that method returns 0.
     */
    protected static final int NET_WORK_ERROR = 2;

    private static final int STATE_BOOLEAN_NOT_VISIBLE = 0x1 << 2;

    private static final int STATE_BOOLEAN_AUTO_LOADING = 0x1 << 8;

    /**
     * Set by tryStartLoading when a load is allowed; loadMoreSafely and updateListShown both test
     * it.
     */
    private static final int STATE_MASK_AUTO_LOAD_STATE = 0x1 << 5;

    private static final int LOADER_ID_REFRESH = 1002;

    private static final int LOADER_ID_LOAD_MORE = 1003;

    private static final int STATE_BOOLEAN_AUTO_LOAD = 0x1 << 1;

    private static final int STATE_BOOLEAN_LOCK_LOAD = 0x1;

    private static final int STATE_BOOLEAN_MANUAL_LOAD = 0x1 << 4;

    private static final int STATE_BOOLEAN_AUTO_LOAD_LOCKED = 0x1 << 3;

    private static final int STATE_BOOLEAN_ENABLE_THEME = 0x1 << 6;

    private static final int STATE_BOOLEAN_TASK_LOAD = 0x1 << 7;

    /**
     * Offset of the next page; updatePagingState advances it by pageSize for each load-more and
     * resets it to 0 on refresh.
     */
    protected int loadStart = 0;

    protected int loadPage = 0;

    protected int pageSize = 20;

    static final String TAG = LoaderFragment.class.getName();

    /**
     * Each of these pending runnables is set when its load method is called before onStart, then
     * run once and cleared in onStart.
     */
    private Runnable pendingLoadMore;

    private Runnable pendingLoad;

    private Runnable pendingRetry;

    /**
     * Value of first plus visible count from the previous onScroll, so auto-load fires only once
     * per list length; -1 forces the next check to pass.
     */
    private int lastVisibleEnd = -1;

    /**
     * Filled in onCreate from the activity's retained state and cleared in onActivityCreated, so
     * consumeRetainedData only returns it before that point.
     */
    private Object retainedData;

    /**
     * Cleared before applyThemeToView and set by the base implementation, so applyTheme can tell
     * whether an override called super.
     */
    private boolean themeApplied;

    private int stateFlags;

    /**
     * True only between onStart and onStop; while false, load requests are deferred instead of
     * started.
     */
    private boolean started;

    /**
     * Created in the first onStart, so it is null before then; its started and currentLoaderId
     * fields drive the busy and refresh checks.
     */
    LoaderDelegate<D> loaderHelper;

    private GlideRequestManager glideManager;

    /**
     * Started in onCreate, resumed in onResume, and paused in onStop or while the fragment is
     * hidden.
     */
    private DurationTimer pageTimer = new DurationTimer();

    /**
     * Attached to this fragment in onStart and detached in onStop; cancelled in onDestroy and
     * reloadData if not finished.
     */
    private FragmentAsyncTask loadTask;

    public GlideRequestManager getGlideManager() {
        if (glideManager == null) {
            glideManager = GlideHelper.getRequestManager(this);
        }
        return glideManager;
    }

    protected DurationTimer getPageTimer() {
        if (pageTimer == null) {
            pageTimer = new DurationTimer();
        }
        return pageTimer;
    }

    /**
     * Hook called from the cursor path when data arrives while the fragment is not resumed.
     */
    protected void onDataLoadedWhileHidden() {
    }

    public final boolean hasFlag(int flag) {
        return BitUtils.intersects(stateFlags, flag);
    }

    /**
     * Updates stateFlags through BitUtils.applyMask and then reports the new flags, the old flags
     * and the changed bit to onStateChanged, even when the bit already had that value.
     */
    private void setFlag(int flag, boolean enable) {
        int oldFlags = this.stateFlags;
        this.stateFlags = BitUtils.applyMask(this.stateFlags, flag, enable);
        onStateChanged(stateFlags, oldFlags, flag);
    }

    protected void onStateChanged(int newFlags, int oldFlags, int changeFlag) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String retainedName = null;
        // On recreation, restores paging and reissues the load that was active: a refresh id
        // re-runs loadMore and a load-more id re-runs loadNextPage, which defer themselves until
        // onStart. A missing loader id reads as 0 and matches neither.
        if (savedInstanceState != null) {
            retainedName = savedInstanceState.getString(KEY_CUSTOM_RETAIN_NAME);
            loadStart = savedInstanceState.getInt(KEY_LOAD_START);
            loadPage = savedInstanceState.getInt(KEY_LOAD_PAGE);
            int loadingId = savedInstanceState.getInt(KEY_LOADER_ID);
            if (loadingId == LOADER_ID_REFRESH) {
                loadMore();
            } else if (loadingId == LOADER_ID_LOAD_MORE) {
                loadNextPage();
            }
        }
        if (!TextUtils.isEmpty(retainedName)) {
            // The activity's retained map is keyed by the same name, and the data sits in an inner
            // map under that name too; see onRetainState.
            retainedData = JsonUtils.get((Map) ((FragmentActivity) getActivity()).takeRetainedState(retainedName), retainedName);
        }
        ((FragmentActivity) getActivity()).addRetainListener(this);
        getPageTimer().setStartTime(System.currentTimeMillis());
        Logger.info(TAG, this.getClass().getCanonicalName() + "-----onCreate");
    }

    public ActionBar getActionBarCompat() {
        if (getActivity() instanceof FragmentActivity) {
            return ((FragmentActivity) getActivity()).getSupportActionBar();
        }
        return null;
    }

    public void setActionBarTitle(int title) {
        setActionBarTitle(getString(title));
    }

    public void setActionBarTitle(String title) {
        setActionBarTitle(title, null);
    }

    public void setActionBarTitle(String title, ActionBar actionBar) {
        if (getActivity() instanceof FragmentActivity) {
            ((FragmentActivity) getActivity()).showStyledTitle(title, actionBar);
        }
    }

    public void goBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Only acts after tryStartLoading has marked the auto-load state. The manual flag makes
     * tryStartLoading refuse inside loadMore, so a real primary load (or a pending one) runs, and
     * the flag is cleared right after.
     */
    static void loadMoreSafely(LoaderListFragment loaderFragment) {
        if (loaderFragment != null && loaderFragment.hasFlag(STATE_MASK_AUTO_LOAD_STATE)) {
            loaderFragment.setFlag(STATE_BOOLEAN_MANUAL_LOAD, true);
            loaderFragment.loadMore();
            loaderFragment.setFlag(STATE_BOOLEAN_MANUAL_LOAD, false);
        }
    }

    static void setLoadingState(LoaderListFragment loaderFragment, boolean isLoading) {
        if (loaderFragment != null) {
            // The locked bit is set only when the fragment is marked not visible and isLoading is
            // true; in any other case it is cleared.
            loaderFragment.setFlag(STATE_BOOLEAN_AUTO_LOAD_LOCKED, loaderFragment.hasFlag(STATE_BOOLEAN_NOT_VISIBLE) && isLoading);
        }
    }

    protected void enableThemeApply() {
        setFlag(STATE_BOOLEAN_ENABLE_THEME, true);
    }

    public void enableTaskLoad() {
        setFlag(STATE_BOOLEAN_TASK_LOAD, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Once markNotVisible has been called, visibility hints are ignored.
        if (!hasFlag(STATE_BOOLEAN_NOT_VISIBLE)) {
            super.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        ThemeManager themeManager = getThemeManager();
        // The theme listener is added only if enableThemeApply ran before this point;
        // onDestroyView removes it under the same flag test.
        if (themeManager != null && hasFlag(STATE_BOOLEAN_ENABLE_THEME)) {
            themeManager.addListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        retainedData = null;
    }

    @Override
    public void onDestroyView() {
        // On API levels below 14 the adapter is detached from the list before the view goes away.
        if (Build.VERSION.SDK_INT < 14) {
            ListView listView = getListView();
            if (listView != null) {
                listView.setAdapter(null);
            }
        }
        if (getListView() != null) {
            getListView().setOnScrollListener(null);
            getListView().setOnItemClickListener(null);
        }
        ThemeManager themeManager = getThemeManager();
        if (themeManager != null && hasFlag(STATE_BOOLEAN_ENABLE_THEME)) {
            themeManager.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // An unfinished task is cancelled so that it does not deliver into a destroyed fragment.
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
        // Scroll events, and so auto-load, are wired only when the lock bit is clear at view
        // creation.
        if (getListView() != null && !hasFlag(STATE_BOOLEAN_LOCK_LOAD)) {
            getListView().setOnScrollListener(this);
        }
    }

    @Override
    public void onStart() {
        // The task is reattached and any result it held while detached is delivered before the
        // rest of start-up.
        if (this.loadTask != null) {
            this.loadTask.setFragment(this);
            this.loadTask.deliverPendingResult();
        }
        super.onStart();
        started = true;
        // The helper must exist before the pending runnables run, because loadData, loadMore and
        // loadNextPage call it once started is true. They run in the order load, load-more, retry.
        if (loaderHelper == null) {
            loaderHelper = new LoaderDelegate<>(getLoaderManager(), this);
        }
        if (pendingLoad != null) {
            pendingLoad.run();
            pendingLoad = null;
        }
        if (pendingLoadMore != null) {
            pendingLoadMore.run();
            pendingLoadMore = null;
        }
        if (pendingRetry != null) {
            pendingRetry.run();
            pendingRetry = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getPageTimer().resume();
    }

    @Override
    public void onStop() {
        // The task is detached so that results arriving while stopped are held until the next
        // onStart.
        if (this.loadTask != null) {
            this.loadTask.setFragment(null);
        }
        super.onStop();
        started = false;
        getPageTimer().pause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            getPageTimer().pause();
        } else {
            getPageTimer().resume();
        }
    }

    public boolean isListEmpty() {
        // A missing adapter counts as an empty list.
        ListAdapter adapter = getListAdapter();
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public int getLoaderStatus(int loaderId) {
        switch (loaderId) {
            case LOADER_ID_REFRESH:
            case LOADER_ID_LOAD_MORE:
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    return NET_WORK_ERROR;
                }
        }
        return 0;
    }

    @Override
    public Loader<D> onCreateLoader(int id, Bundle args) {
        Loader<D> loader = null;
        // Any other id yields null; the default factories also return null until a subclass
        // overrides them.
        switch (id) {
            case LOADER_ID_REFRESH:
                loader = createFirstPageLoader(args);
                break;
            case LOADER_ID_LOAD_MORE:
                loader = createMorePageLoader(args);
                break;
        }
        return loader;
    }

    public CursorLoader createCursorLoader(Bundle args) {
        return null;
    }

    public DataLoader<D> createFirstPageLoader(Bundle args) {
        return null;
    }

    public DataLoader<D> createMorePageLoader(Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<D> loader, D data) {
        // Only refresh results in task-load mode update list visibility here. Paging counters move
        // only when a subclass calls updatePagingState.
        switch (loader.getId()) {
            case LOADER_ID_REFRESH:
                onFirstLoadFinished(loader, data);
                if (hasFlag(STATE_BOOLEAN_TASK_LOAD)) {
                    updateListShown();
                } else if (isListEmpty()) {
                }
                break;
            case LOADER_ID_LOAD_MORE:
                onMoreLoadFinished(loader, data);
                break;
        }
    }

    /**
     * Callbacks for the cursor loader started by loadData, kept apart from the generic D callbacks
     * this fragment implements itself.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            handleCursorLoaded(loader, data);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return createCursorLoader(args);
        }

        public void handleCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
            if (!isResumed()) {
                onDataLoadedWhileHidden();
            }
            if (loaderHelper != null) {
                // The busy flag is cleared before updateListShown, so an empty result can show the
                // empty list instead of the progress view.
                loaderHelper.started = false;
            }
            onCursorLoaded(loader, cursor);
            updateListShown();
            onLoadComplete();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            if (loaderHelper != null) {
                loaderHelper.started = false;
            }
            onCursorReset(loader);
        }
    };

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
    }

    public void onDataLoaded(Object data) {

    }

    protected void onLoadComplete() {
    }

    public void onFirstLoadFinished(Loader<D> loader, D data) {
    }

    public void onMoreLoadFinished(Loader<D> loader, D data) {
    }

    @Override
    public void onLoaderReset(Loader<D> loader) {
        switch (loader.getId()) {
            case LOADER_ID_REFRESH:
                onFirstLoaderReset(loader);
                break;
            case LOADER_ID_LOAD_MORE:
                onMoreLoaderReset(loader);
                break;
        }
    }

    public void onCursorReset(Loader<Cursor> loader) {
    }

    public void onFirstLoaderReset(Loader<D> loader) {
    }

    public void onMoreLoaderReset(Loader<D> loader) {
    }

    @Override
    public void releaseLoader(int loaderId) {

    }

    /**
     * Example with pageSize 20: two load-more results give loadStart 40 and loadPage 2, and a
     * refresh result sets both back to 0.
     */
    protected void updatePagingState(Loader<D> loader) {
        switch (loader.getId()) {
            case LOADER_ID_REFRESH:
                loadStart = 0;
                loadPage = 0;
                break;
            case LOADER_ID_LOAD_MORE:
                loadStart += pageSize;
                ++loadPage;
                break;
        }
    }

    /**
     * Makes setUserVisibleHint a no-op and enables the auto-load gating in tryStartLoading,
     * setLoadingState and updateListShown.
     */
    void markNotVisible() {
        setFlag(STATE_BOOLEAN_NOT_VISIBLE, true);
    }

    protected FragmentAsyncTask createLoadTask() {
        return null;
    }

    /**
     * Task-path counterpart of handleCursorLoaded: it clears the busy flag, then hands the data
     * on, refreshes visibility and signals completion.
     */
    void onLoadResult(Object data) {
        if (loaderHelper != null) {
            loaderHelper.started = false;
        }
        onDataLoaded(data);
        updateListShown();
        onLoadComplete();
    }

    protected void updateListShown() {
        boolean listEmpty = isListEmpty();
        // The list shows when it has items, or when no refresh is active and the helper is not
        // busy. Example: an empty list while the helper's started is true gives false, so the
        // progress view stays.
        boolean canShowList = !listEmpty || !isLoadingRefresh() && !isLoaderBusy();
        // An empty list is also kept hidden while the fragment is marked not visible and an
        // auto-load is in progress.
        if (listEmpty && canShowList && hasFlag(STATE_BOOLEAN_NOT_VISIBLE) && hasFlag(STATE_MASK_AUTO_LOAD_STATE)) {
            canShowList = false;
        }
        // setListShown is used only when resumed; otherwise setListShownNoAnimation.
        if (isResumed()) {
            setListShown(canShowList);
        } else {
            setListShownNoAnimation(canShowList);
        }
    }

    public void loadData() {
        if (!started) {
            pendingLoad = new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            };
        } else if (loadTask == null) {
            if (hasFlag(STATE_BOOLEAN_TASK_LOAD)) {
                // Task mode applies only when enableTaskLoad was called and createLoadTask returns
                // a task; otherwise the cursor loader is used.
                loadTask = createLoadTask();
                if (loadTask != null) {
                    loadTask.setFragment(this);
                }
            }
            if (loadTask == null) {
                loaderHelper.startLoaderWith(started, loaderCallbacks);
            } else {
                // The busy flag is set here because the task bypasses the helper's own loader
                // start.
                loaderHelper.started = true;
                TaskExecutor.getInstance().execute(loadTask);
            }
            updateListShown();
        }
    }

    public void reloadData() {
        // Cancelling and dropping the old task lets loadData create and run a new one.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadData();
    }

    public boolean tryStartLoading() {
        // A load is allowed only when the fragment is marked not visible and neither manual nor
        // locked is set. When allowed, only the auto-load bit is recorded and no load starts.
        boolean allow = hasFlag(STATE_BOOLEAN_NOT_VISIBLE) && !hasFlag(STATE_BOOLEAN_MANUAL_LOAD) && !hasFlag(STATE_BOOLEAN_AUTO_LOAD_LOCKED);
        if (allow) {
            setFlag(STATE_MASK_AUTO_LOAD_STATE, true);
        }
        return allow;
    }

    public void loadMore() {
        if (!tryStartLoading()) {
            setFlag(STATE_MASK_AUTO_LOAD_STATE, false);
            if (!started) {
                pendingLoadMore = new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                };
            } else {
                // start from the first page, then restore the paging values
                int temp = loadStart;
                int pageTemp = loadPage;
                loadPage = loadStart = 0;
                // loadPrimary runs while loadStart and loadPage both read 0.
                loaderHelper.loadPrimary(started);
                loadStart = temp;
                loadPage = pageTemp;
                updateListShown();
            }
        }
    }

    public void loadNextPage() {
        // No next page is requested while the list has no items, and the lock bit blocks it once
        // started.
        if (!isListEmpty()) {
            if (!started) {
                pendingRetry = new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                };
            } else if (!hasFlag(STATE_BOOLEAN_LOCK_LOAD)) {
                loaderHelper.loadSecondary(started);
                updateListShown();
            }
        }
    }

    protected boolean isRefreshLocked() {
        return hasFlag(STATE_BOOLEAN_LOCK_LOAD);
    }

    /**
     * Despite the parameter name, this toggles the auto-load bit. Turning it on with a view
     * present resets lastVisibleEnd and replays onScroll at the current position. Example: count
     * 10, first 5, last 9 gives 5 visible, and 5 + 5 == 10 loads the next page at once.
     */
    protected void setAutoLoadEnabled(boolean lockLoad) {
        if (hasFlag(STATE_BOOLEAN_AUTO_LOAD) != lockLoad) {
            setFlag(STATE_BOOLEAN_AUTO_LOAD, lockLoad);
            if (lockLoad && getView() != null) {
                int count;
                int curPos;
                int visibleCount;
                lastVisibleEnd = -1;
                ListView listView = getListView();
                if (listView != null && (count = listView.getCount()) > 0 && (visibleCount = (listView.getLastVisiblePosition() - (curPos = listView.getFirstVisiblePosition())) + 1) > 0) {
                    onScroll(listView, curPos, visibleCount, count);
                }
            }
        }
    }

    /**
     * Hook that subclasses may override to veto scroll-triggered loading.
     */
    protected boolean canAutoLoad() {
        return true;
    }

    protected boolean isLoaderBusy() {
        return loaderHelper != null && loaderHelper.started;
    }

    protected boolean isLoadingRefresh() {
        return loaderHelper != null && loaderHelper.currentLoaderId == LOADER_ID_REFRESH;
    }

    protected boolean isLoadingMore() {
        return loaderHelper != null && loaderHelper.currentLoaderId == LOADER_ID_LOAD_MORE;
    }

    protected boolean isAutoLoading() {
        return hasFlag(STATE_BOOLEAN_AUTO_LOADING);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last item is visible, no load-more is active, the lock is clear, and the
        // end differs from the previous check. Example: total 20, first 15, 5 visible triggers
        // once; while the total stays 20 it won't repeat, and after growth to 40 reaching the end
        // triggers again.
        if (hasFlag(STATE_BOOLEAN_AUTO_LOAD) && loaderHelper != null && loaderHelper.currentLoaderId != LOADER_ID_LOAD_MORE
                && !hasFlag(STATE_BOOLEAN_LOCK_LOAD) && (firstVisibleItem + visibleItemCount) == totalItemCount
                && lastVisibleEnd != totalItemCount && canAutoLoad()) {
            // The auto-loading bit is set only for the duration of this call, so isAutoLoading is
            // true only inside loadNextPage and the hooks it reaches.
            setFlag(STATE_BOOLEAN_AUTO_LOADING, true);
            loadNextPage();
            setFlag(STATE_BOOLEAN_AUTO_LOADING, false);
        }
        lastVisibleEnd = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void startActivity(Intent intent) {
        ActivityTracker.attachActivityId(getActivity(), intent);
        super.startActivity(intent);
    }

    private static final String KEY_LOADER_ID = "LOADER_ID";

    private static final String KEY_LOAD_START = "LOAD_START";

    private static final String KEY_LOAD_PAGE = "LOAD_PAGE";

    private static final String KEY_CUSTOM_RETAIN_NAME = "CUSTOM_RETAIN_NAME";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // toString is used as the retain name, and the same value is the key written in
        // onRetainState.
        String retainName = this.toString();
        outState.putString(KEY_CUSTOM_RETAIN_NAME, retainName);
        outState.putInt(KEY_LOAD_START, loadStart);
        outState.putInt(KEY_LOAD_PAGE, loadPage);
        // The loader id is saved only once the helper exists; onCreate reads it back to restart
        // that load.
        if (loaderHelper != null) {
            outState.putInt(KEY_LOADER_ID, loaderHelper.currentLoaderId);
        }
    }

    @Override
    final public void onRetainState(Map<String, Object> viewAttrsMap) {
        Object retainData = getRetainData();
        String frgkey = this.toString();
        // The outer entry is always written, even with no retain data, and holds an inner map
        // keyed by the same name that onCreate reads.
        Map<String, Object> curMap = new HashMap<String, Object>();
        if (retainData != null) {
            curMap.put(frgkey, retainData);
        }
        viewAttrsMap.put(frgkey, curMap);
    }

    public Object getRetainData() {
        return null;
    }

    /**
     * One-shot read: a second call returns null.
     */
    public final Object consumeRetainedData() {
        Object data = null;
        if (retainedData != null) {
            data = retainedData;
            retainedData = null;
        }
        return data;
    }

    @Override
    public final void applyTheme(boolean isNight) {
        final View view = getView();
        if (view != null) {
            final ThemeManager themeManager = getThemeManager();
            if (themeManager != null) {
                themeApplied = false;
                // If an override of applyThemeToView skips the base call, themeApplied stays false
                // and an IllegalStateException is thrown.
                applyThemeToView(themeManager, view);
                if (!themeApplied)
                    throw new IllegalStateException("should call super.onApplyTheme()");
            }
        }
    }

    @Override
    public final Context getContext() {
        return getActivity();
    }

    public final ThemeManager getThemeManager() {
        // The host activity must be a FragmentActivity; a detached fragment yields null.
        FragmentActivity activity = (FragmentActivity) getActivity();
        return activity == null ? null : activity.getThemeManager();
    }

    protected void applyThemeToView(ThemeManager themeManager, View view) {
        themeApplied = true;
    }

    @Override
    public boolean isEventTarget(int eventType, IEventData data) {
        // Events reach this fragment only while it is visible and its user-visible hint is true.
        return isVisible() && getUserVisibleHint();
    }

    @Override
    public boolean onEvent(int eventType, IEventData data) {
        boolean handled = false;
        // Type 1 goes to handleBackPressed, type 2 to handleActionBarClick, and type 6 to
        // onActivityResultEvent only if data is an ActivityResultEventData. Other types report not
        // handled.
        switch (eventType) {
            case 1:
                handled = handleBackPressed();
                break;
            case 2:
                handled = handleActionBarClick();
                break;
            case 6:
                if (data instanceof ActivityResultEventData) {
                    ActivityResultEventData activityResultEventData = (ActivityResultEventData) data;
                    handled = onActivityResultEvent(activityResultEventData.getRequestCode(), activityResultEventData.getResultCode(), activityResultEventData.getIntent());
                }
                break;
        }
        return handled;
    }

    private String getSimpleTag() {
        return getClass().getSimpleName();
    }

    /**
     * The default hooks only log and return false; an override returns true to mark the event
     * handled.
     */
    protected boolean onActivityResultEvent(int requestCode, int resultCode, Intent data) {
        Logger.debug(getSimpleTag(), "onActivityResultEvent requestCode:" + requestCode + ";resultCode:" + resultCode);
        return false;
    }

    protected boolean handleBackPressed() {
        Logger.debug(getSimpleTag(), "onBackPressed");
        return false;
    }

    protected boolean handleActionBarClick() {
        Logger.debug(getSimpleTag(), "onActionBarClick");
        return false;
    }
}
