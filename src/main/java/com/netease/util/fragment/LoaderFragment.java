/*
 * Base fragment that runs its loads through a LoaderDelegate: local data by a cursor loader or a
 * FragmentAsyncTask, and the first and next pages by loaders that subclasses create. Loads
 * requested while the fragment is stopped are stored as runnables and run in onStart. The paging
 * and the running page load id go into the saved state, so that load starts again after
 * recreation. It also keeps per-instance data across activity recreation, follows the theme for
 * the lifetime of its view, and routes back, action bar and activity result events to overridable
 * hooks.
 */
package com.netease.util.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.event.ActivityResultEventData;
import com.netease.newsreader.newarch.base.event.EventReceiver;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.util.config.BitUtils;
import com.netease.util.data.JsonUtils;
import com.netease.util.system.StatusBarTint;
import com.netease.util.task.TaskExecutor;
import com.netease.util.theme.ThemeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment whose data comes from loaders: 1001 local (cursor) data or an async task, 1002 the
 * first page, 1003 the next page. The same flags and paging as {@link LoaderListFragment}, for
 * pages that are not a list.
 */
public class LoaderFragment extends Fragment implements EventReceiver, FragmentActivity.RetainListener,
        LoaderDelegate.LoaderController<Object>, ThemeManager.ThemeListener {

    static final String TAG = LoaderFragment.class.getName();

    protected static final int NET_WORK_ERROR = 2;

    private static final int LOADER_ID_REFRESH = 1002;
    private static final int LOADER_ID_LOAD_MORE = 1003;

    /**
     * Bits of stateFlags, read by hasFlag and written by setFlag through BitUtils.
     */
    private static final int STATE_BOOLEAN_LOCK_LOAD = 0x1;
    private static final int STATE_BOOLEAN_NOT_VISIBLE = 0x1 << 2;
    private static final int STATE_BOOLEAN_AUTO_LOAD_LOCKED = 0x1 << 3;
    private static final int STATE_BOOLEAN_MANUAL_LOAD = 0x1 << 4;
    private static final int STATE_MASK_AUTO_LOAD_STATE = 0x1 << 5;
    private static final int STATE_BOOLEAN_ENABLE_THEME = 0x1 << 6;
    private static final int STATE_BOOLEAN_TASK_LOAD = 0x1 << 7;

    private static final String KEY_LOADER_ID = "LOADER_ID";
    private static final String KEY_LOAD_START = "LOAD_START";
    private static final String KEY_LOAD_PAGE = "LOAD_PAGE";
    private static final String KEY_CUSTOM_RETAIN_NAME = "CUSTOM_RETAIN_NAME";

    protected int loadStart = 0;
    protected int loadPage = 0;
    protected int pageSize = 20;

    /**
     * Holds the STATE_ bits above.
     */
    private int stateFlags;
    /**
     * True between onStart and onStop; loads requested while it is false are queued.
     */
    private boolean started;
    private boolean themeApplied;
    /**
     * Data handed over from before the activity was recreated; set in onCreate and cleared in
     * onActivityCreated.
     */
    private Object retainedData;

    /**
     * Loads requested while stopped, run in onStart. Each kind is kept only once, so a later
     * request replaces an earlier one.
     */
    private Runnable pendingLoad;
    private Runnable pendingRefresh;
    private Runnable pendingLoadMore;

    /**
     * Created in onStart when still null, and kept afterwards.
     */
    LoaderDelegate<Object> loaderHelper;
    private FragmentAsyncTask loadTask;

    public final boolean hasFlag(int flag) {
        return BitUtils.intersects(stateFlags, flag);
    }

    private void setFlag(int flag, boolean enable) {
        stateFlags = BitUtils.applyMask(stateFlags, flag, enable);
    }

    /**
     * The page follows the day/night theme through {@link #onApplyTheme(ThemeManager, View)}.
     */
    protected void enableThemeTracking() {
        // Must be called before onViewStateRestored to take effect, and left on until
        // onDestroyView so that the listener is removed again.
        setFlag(STATE_BOOLEAN_ENABLE_THEME, true);
    }

    /**
     * The local data is loaded by the task of {@link #createTask()} instead of a cursor loader.
     */
    protected void enableAsyncLoad() {
        setFlag(STATE_BOOLEAN_TASK_LOAD, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String retainedName = null;
        if (savedInstanceState != null) {
            // The name under which the previous instance retained its data; see
            // onSaveInstanceState.
            retainedName = savedInstanceState.getString(KEY_CUSTOM_RETAIN_NAME);
            loadStart = savedInstanceState.getInt(KEY_LOAD_START);
            loadPage = savedInstanceState.getInt(KEY_LOAD_PAGE);
            // A missing key reads as 0, so nothing is queued when no page load was running, or no
            // loader helper existed, at save time.
            int loaderId = savedInstanceState.getInt(KEY_LOADER_ID);
            // a load that ran when the state was saved is queued again for onStart
            if (loaderId == LOADER_ID_REFRESH) {
                reloadFirstPage();
            } else if (loaderId == LOADER_ID_LOAD_MORE) {
                loadMore();
            }
        }
        FragmentActivity activity = getActivity() instanceof FragmentActivity ? (FragmentActivity) getActivity() : null;
        if (activity != null) {
            if (!TextUtils.isEmpty(retainedName)) {
                // onRetainState stored a map holding the data under this same name, so the inner
                // lookup by retainedName yields the data itself, or null when the old instance had
                // none.
                retainedData = JsonUtils.get(activity.takeRetainedState(retainedName), retainedName);
            }
            // Registered so the activity calls onRetainState before recreation; removed again in
            // onDestroy.
            activity.addRetainListener(this);
        }
        Logger.info(TAG, getClass().getCanonicalName() + "-----onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retained data not consumed by this point is dropped.
        retainedData = null;
    }

    /**
     * The data this fragment kept across the recreation of its activity; only before
     * onActivityCreated, and only once.
     */
    public final Object consumeRetainedData() {
        Object data = retainedData;
        retainedData = null;
        return data;
    }

    public Object getRetainData() {
        return null;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        ThemeManager themeManager = getThemeManager();
        if (themeManager != null && hasFlag(STATE_BOOLEAN_ENABLE_THEME)) {
            // Paired with the removal in onDestroyView, so the listener lives exactly as long as
            // the view.
            themeManager.addListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        ThemeManager themeManager = getThemeManager();
        if (themeManager != null && hasFlag(STATE_BOOLEAN_ENABLE_THEME)) {
            themeManager.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // A task still running is cancelled, so onPostExecute never delivers its result to this
        // destroyed fragment; a finished task is left as it is.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (getActivity() instanceof FragmentActivity) {
            ((FragmentActivity) getActivity()).removeRetainListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // The task is reattached, and any result that arrived while stopped is delivered, before
        // started becomes true.
        if (loadTask != null) {
            loadTask.setFragment(this);
            loadTask.deliverPendingResult();
        }
        super.onStart();
        started = true;
        // Made lazily on the first start and kept for the fragment's life.
        if (loaderHelper == null) {
            loaderHelper = new LoaderDelegate<Object>(getLoaderManager(), this);
        }
        // Queued loads run in a fixed order: local data, then first page, then next page. Each
        // field is cleared before its runnable runs, so a new request made during the run is not
        // lost.
        if (pendingLoad != null) {
            Runnable r = pendingLoad;
            pendingLoad = null;
            r.run();
        }
        if (pendingRefresh != null) {
            Runnable r = pendingRefresh;
            pendingRefresh = null;
            r.run();
        }
        if (pendingLoadMore != null) {
            Runnable r = pendingLoadMore;
            pendingLoadMore = null;
            r.run();
        }
    }

    @Override
    public void onStop() {
        if (loadTask != null) {
            // Detached so that a result arriving while stopped is held in the task until the next
            // onStart.
            loadTask.setFragment(null);
        }
        super.onStop();
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    // ---- loading ----

    /**
     * Whether the page has no data yet; subclasses tell from their own data.
     */
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * True while any load runs: cursor, task or page.
     */
    protected boolean isLoading() {
        return loaderHelper != null && loaderHelper.started;
    }

    /**
     * The page counts as refreshing only while the first-page load is recorded as the running one.
     */
    protected boolean isRefreshing() {
        return loaderHelper != null && loaderHelper.currentLoaderId == LOADER_ID_REFRESH;
    }

    /**
     * Called whenever a load starts or ends, to show the content or the loading state.
     */
    protected void onUpdateUi() {
    }

    protected FragmentAsyncTask createTask() {
        return null;
    }

    public CursorLoader createCursorLoader(Bundle args) {
        return null;
    }

    public DataLoader<Map<String, Object>> createRefreshLoader(Bundle args) {
        return null;
    }

    public DataLoader<Map<String, Object>> createLoadMoreLoader(Bundle args) {
        return null;
    }

    /**
     * Loads the local data: by the task of {@link #createTask()} when async load is enabled,
     * else by the cursor loader.
     */
    public void executeTask() {
        // While stopped, the call is queued and retried in onStart.
        if (!started) {
            pendingLoad = new Runnable() {
                @Override
                public void run() {
                    executeTask();
                }
            };
            return;
        }
        // One task at a time: while a task exists, nothing new starts.
        if (loadTask != null) {
            return;
        }
        // A task is used only when async load is enabled and createTask returns one; otherwise the
        // cursor loader is restarted.
        if (hasFlag(STATE_BOOLEAN_TASK_LOAD)) {
            loadTask = createTask();
            if (loadTask != null) {
                loadTask.setFragment(this);
            }
        }
        if (loadTask == null) {
            loaderHelper.startLoaderWith(started, cursorCallbacks);
        } else {
            // On the task path the delegate's started flag is set by hand here and cleared in
            // onTaskResult.
            loaderHelper.started = true;
            TaskExecutor.getInstance().execute(loadTask);
        }
        onUpdateUi();
    }

    /**
     * Loads the first page again. The paging is zeroed only while the loader is made, and set
     * anew by {@link #updatePaging(Loader)} when the page arrives.
     */
    public void reloadFirstPage() {
        // While the page is not visible and neither manual load nor the lock is set, the refresh
        // is only marked in STATE_MASK_AUTO_LOAD_STATE and does not run.
        if (hasFlag(STATE_BOOLEAN_NOT_VISIBLE) && !hasFlag(STATE_BOOLEAN_MANUAL_LOAD)
                && !hasFlag(STATE_BOOLEAN_AUTO_LOAD_LOCKED)) {
            setFlag(STATE_MASK_AUTO_LOAD_STATE, true);
            return;
        }
        setFlag(STATE_MASK_AUTO_LOAD_STATE, false);
        if (!started) {
            pendingRefresh = new Runnable() {
                @Override
                public void run() {
                    reloadFirstPage();
                }
            };
            return;
        }
        // restartLoader creates the loader synchronously. Example: with loadStart 40 and loadPage
        // 2, the refresh loader is created while both read 0. They then go back to 40 and 2 until
        // updatePaging sees the refresh finish and sets them to 0.
        int start = loadStart;
        int page = loadPage;
        loadStart = 0;
        loadPage = 0;
        loaderHelper.loadPrimary(started);
        loadStart = start;
        loadPage = page;
        onUpdateUi();
    }

    /**
     * Loads the next page; nothing while the page is empty.
     */
    public void loadMore() {
        // Returns at once whenever isLoadMoreEnabled is true; with the default false, the load
        // goes on.
        if (isLoadMoreEnabled()) {
            return;
        }
        if (!started) {
            pendingLoadMore = new Runnable() {
                @Override
                public void run() {
                    loadMore();
                }
            };
            return;
        }
        // While the lock-load flag is set, the next page is not loaded and the request is dropped
        // rather than queued.
        if (!hasFlag(STATE_BOOLEAN_LOCK_LOAD)) {
            loaderHelper.loadSecondary(started);
            onUpdateUi();
        }
    }

    /**
     * Called after a page loader finishes. Example with pageSize 20: two next-page loads move
     * loadStart from 0 to 20 to 40 and loadPage from 0 to 1 to 2, and a refresh resets both to 0.
     */
    protected void updatePaging(Loader loader) {
        switch (loader.getId()) {
            case LOADER_ID_REFRESH:
                loadStart = 0;
                loadPage = 0;
                break;
            case LOADER_ID_LOAD_MORE:
                loadStart += pageSize;
                ++loadPage;
                break;
            default:
                break;
        }
    }

    @Override
    public int getLoaderStatus(int loaderId) {
        switch (loaderId) {
            case LOADER_ID_REFRESH:
            case LOADER_ID_LOAD_MORE:
                // Only page loads need the network; the cursor load and any other id always get 0.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    return NET_WORK_ERROR;
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Any other id, 1001 included, gives null, so LoaderDelegate finds no loader and clears
        // its state.
        switch (id) {
            case LOADER_ID_REFRESH:
                return (Loader) createRefreshLoader(args);
            case LOADER_ID_LOAD_MORE:
                return (Loader) createLoadMoreLoader(args);
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // LoaderDelegate has already cleared the running id by now, so onUpdateUi sees the load as
        // ended.
        switch (loader.getId()) {
            case LOADER_ID_REFRESH:
                onRefreshLoaded(loader, data);
                break;
            case LOADER_ID_LOAD_MORE:
                onLoadMoreLoaded(loader, data);
                break;
            default:
                break;
        }
        onUpdateUi();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    @Override
    public void releaseLoader(int loaderId) {
    }

    public void onRefreshLoaded(Loader loader, Object data) {
    }

    public void onLoadMoreLoaded(Loader loader, Object data) {
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
    }

    public void onCursorReset(Loader<Cursor> loader) {
    }

    /**
     * The result of the task of {@link #createTask()}.
     */
    public void onDataReady(Object data) {
    }

    void onTaskResult(Object data) {
        // Cleared first, so that executeTask can start a new task from within onDataReady.
        loadTask = null;
        if (loaderHelper != null) {
            loaderHelper.started = false;
        }
        onDataReady(data);
        onUpdateUi();
    }

    private final LoaderManager.LoaderCallbacks<Cursor> cursorCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return createCursorLoader(args);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // The cursor path has no id in the delegate, so only the started flag is cleared here.
            if (loaderHelper != null) {
                loaderHelper.started = false;
            }
            onCursorLoaded(loader, data);
            onUpdateUi();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            if (loaderHelper != null) {
                loaderHelper.started = false;
            }
            onCursorReset(loader);
        }
    };

    /**
     * Sends a request of this page; subclasses send it through the request queue.
     */
    public void onPositiveClick(BaseRequest request) {
    }

    public void addTask(Request request) {
        // A BaseRequest goes through onPositiveClick, whose default does nothing, so it is sent
        // only when a subclass overrides that hook. Other requests go straight to the queue, and
        // null is ignored.
        if (request instanceof BaseRequest) {
            onPositiveClick((BaseRequest) request);
        } else if (request != null) {
            VolleyManager.addRequest(request);
        }
    }

    public void sendRequest(Request request) {
        addTask(request);
    }

    // ---- retained state ----

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This instance's toString names its retained data. The next instance reads the name back
        // in onCreate, because its own identity, and so its toString, differs.
        outState.putString(KEY_CUSTOM_RETAIN_NAME, toString());
        outState.putInt(KEY_LOAD_START, loadStart);
        outState.putInt(KEY_LOAD_PAGE, loadPage);
        if (loaderHelper != null) {
            // Records the page load running now, so that onCreate can queue it again.
            outState.putInt(KEY_LOADER_ID, loaderHelper.currentLoaderId);
        }
    }

    /**
     * Always adds an entry under this instance's name. The entry maps that same name to the data,
     * or is an empty map when getRetainData returns null.
     */
    @Override
    public final void onRetainState(Map<String, Object> state) {
        Object data = getRetainData();
        String name = toString();
        Map<String, Object> mine = new HashMap<String, Object>();
        if (data != null) {
            mine.put(name, data);
        }
        state.put(name, mine);
    }

    // ---- action bar, status bar, theme ----

    public ActionBar getActionBar() {
        if (getActivity() instanceof FragmentActivity) {
            return ((FragmentActivity) getActivity()).getSupportActionBar();
        }
        return null;
    }

    /**
     * The action bar without its shadow.
     */
    public ActionBar getActionBarFlat() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            // Sets the elevation on the activity's own bar, so the bar stays flat until something
            // sets it again.
            bar.setElevation(0);
        }
        return bar;
    }

    public StatusBarTint getStatusBarTint() {
        if (getActivity() instanceof FragmentActivity) {
            return ((FragmentActivity) getActivity()).getStatusBarTint();
        }
        return null;
    }

    public void showMessage(String title, ActionBar bar) {
        showMessage(title, 0, bar);
    }

    /**
     * Shows the title on the action bar in the given colour (0: the bar's own colour).
     */
    public void showMessage(String title, int color, ActionBar bar) {
        if (getActivity() instanceof FragmentActivity) {
            ((FragmentActivity) getActivity()).showStyledTitle(title, color, 0, bar);
        }
    }

    /**
     * Shows the title on the action bar.
     */
    public void setTitle(String title) {
        showMessage(title, getActionBar());
    }

    public void setTitleRes(int resId) {
        setTitle(getString(resId));
    }

    public void goBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public final ThemeManager getThemeManager() {
        FragmentActivity activity = getActivity() instanceof FragmentActivity ? (FragmentActivity) getActivity() : null;
        return activity == null ? null : activity.getThemeManager();
    }

    public final ThemeManager getThemeHelper() {
        return getThemeManager();
    }

    @Override
    public final void applyTheme(boolean manual) {
        View view = getView();
        ThemeManager themeManager = getThemeManager();
        // Skipped when there is no view or the activity is not a FragmentActivity.
        if (view == null || themeManager == null) {
            return;
        }
        // Reset before the hook and checked after it, so an override that skips super.onApplyTheme
        // fails with IllegalStateException.
        themeApplied = false;
        onApplyTheme(themeManager, view);
        if (!themeApplied) {
            throw new IllegalStateException("should call super.onApplyTheme()");
        }
    }

    protected void onApplyTheme(ThemeManager themeManager, View view) {
        themeApplied = true;
    }

    @Override
    public final Context getContext() {
        // Returns the activity, so it is null while the fragment is not attached.
        return getActivity();
    }

    // ---- events ----

    @Override
    public boolean isEventTarget(int event, IEventData data) {
        // Only fragments that are shown and have the user-visible hint set receive events; pager
        // pages that are off screen have the hint off.
        return isVisible() && getUserVisibleHint();
    }

    /**
     * @param event 1 back key, 2 action bar click, 6 activity result
     */
    @Override
    public boolean onEvent(int event, IEventData data) {
        switch (event) {
            case 1:
                return onBackPressed();
            case 2:
                return onActionBarClick();
            case 6:
                // Event 6 with any other kind of data is ignored and reports false.
                if (data instanceof ActivityResultEventData) {
                    ActivityResultEventData result = (ActivityResultEventData) data;
                    return onActivityResultEvent(result.getRequestCode(), result.getResultCode(), result.getIntent());
                }
                return false;
            default:
                return false;
        }
    }

    protected boolean onBackPressed() {
        Logger.debug(getClass().getSimpleName(), "onBackPressed");
        return false;
    }

    protected boolean onActionBarClick() {
        Logger.debug(getClass().getSimpleName(), "onActionBarClick");
        return false;
    }

    protected boolean onActivityResultEvent(int requestCode, int resultCode, Intent data) {
        Logger.debug(getClass().getSimpleName(), "onActivityResultEvent requestCode:" + requestCode + ";resultCode:" + resultCode);
        return false;
    }

    /**
     * Sends an event to the activity and the other visible fragments.
     */
    public boolean dispatchEvent(int event, IEventData data) {
        if (getActivity() instanceof FragmentActivity) {
            // Without a FragmentActivity the event is not sent, and false is returned.
            return ((FragmentActivity) getActivity()).dispatchEvent(event, data);
        }
        return false;
    }
}
