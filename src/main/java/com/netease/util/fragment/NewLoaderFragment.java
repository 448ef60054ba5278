/*
 * Base fragment for paged network loading: a LoadHelper asks createRequest for each first or next
 * page, and the results come back through onResponse and onErrorResponse, which update the paging
 * counters and call onDataChanged. Calls to refresh, loadFirstPage and loadNextPage made while the
 * fragment is stopped are stored as runnables and replayed in onStart. Paging counters and the
 * loader id survive activity recreation: onRetainState stores them in the host activity's
 * retained-state map under toString(), and onCreate reads them back under the name saved in the
 * bundle. Integer state flags gate visibility hints, deferred loading, theme listening and refresh
 * tasks.
 */
package com.netease.util.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.event.ActivityResultEventData;
import com.netease.newsreader.newarch.base.event.EventReceiver;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.nr.base.view.ToastHelper;
import com.netease.util.config.BitUtils;
import com.netease.util.data.JsonUtils;
import com.netease.util.task.TaskExecutor;
import com.netease.util.system.StatusBarTint;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于 Loader 的数据加载
 *
 * @param <D> 网络请求返回数据类型
 */
public abstract class NewLoaderFragment<D> extends Fragment
        implements
        EventReceiver,
        FragmentActivity.RetainListener,
        LoadHelper.Callback<D>,
        ThemeManager.ThemeListener {

    static final String TAG = NewLoaderFragment.class.getName();
    /**
     * Created lazily in onStart, so it is null before the first start; isLoading and isRefreshing
     * check for null.
     */
    LoadHelper<D> dataLoader;
    /**
     * Offset and page number of the last successful page, both changed by updatePaging and saved
     * in onRetainState.
     */
    protected int startIndex = 0;
    protected int page = 0;
    protected int pageSize = 20;  // 分页大小
    /**
     * Kept across stop and start: onStop detaches the fragment from it and onStart reattaches it.
     */
    private FragmentAsyncTask refreshTask;
    private boolean started;
    private boolean themeApplied;
    /**
     * Each pending slot holds at most one deferred call; a second call while stopped replaces the
     * first.
     */
    private Runnable pendingRefresh;
    private Runnable pendingLoadMore;
    private Runnable pendingLoadPage;
    private Object retainedData;
    // 状态标志位
    private int stateFlags;

    /**
     * True if any bit of flag is set in stateFlags.
     */
    public final boolean hasFlag(int flag) {
        return BitUtils.intersects(stateFlags, flag);
    }

    /**
     * onFlagsChanged runs only when the combined value really differs, so setting a bit that is
     * already set does not fire it.
     */
    private void setFlag(int flag, boolean enable) {
        int originFlags = stateFlags;
        stateFlags = BitUtils.applyMask(stateFlags, flag, enable);
        if (stateFlags != originFlags) {
            onFlagsChanged(stateFlags, flag);
        }
    }

    protected void onFlagsChanged(int flags, int changedFlags) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String retainedName = null;
        if (savedInstanceState != null) {
            retainedName = savedInstanceState.getString("CUSTOM_RETAIN_NAME");
        }
        // The name is the toString value written in onSaveInstanceState. onRetainState stores the map
        // under that same name, so the lookup only matches when both come from one instance.
        if (!TextUtils.isEmpty(retainedName)) {    // 恢复数据
            // The name is present, so the fragment is being recreated, and the host is assumed to
            // be a FragmentActivity.
            FragmentActivity activity = (FragmentActivity) getActivity();
            Map<String, Object> state = activity.takeRetainedState(retainedName);
            // 控件数据
            retainedData = JsonUtils.get(state, retainedName);
            // Missing keys fall back to 0, so an empty map restores page 0 and reissues no load.
            startIndex = JsonUtils.getInt(state, "LOAD_START", 0);
            page = JsonUtils.getInt(state, "LOAD_PAGE", 0);
            // 加载器数据
            int loaderId = JsonUtils.getInt(state, "LOADER_ID", 0);
            // The load that was active when state was retained is issued again. The fragment is
            // not started yet, so it is queued and runs in onStart.
            if (loaderId == 1002) {
                loadFirstPage();
            } else if (loaderId == 1003) {
                loadNextPage();
            }
        }
        FragmentActivity activity = (FragmentActivity) getActivity();
        // 注册数据保存相关代码
        activity.addRetainListener(this);

        Logger.info(TAG, getClass().getCanonicalName() + "-----onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The retained controls' data is only kept between onCreate and onActivityCreated.
        retainedData = null;
    }

    public ActionBar getActionBar() {
        // Returns null when the host is not a FragmentActivity; the message helpers below likewise
        // do nothing then.
        if (getActivity() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) getActivity();
            return activity.getSupportActionBar();
        }
        return null;
    }

    public void showMessageById(int id) {
        showMessage(getString(id));
    }

    public void showMessage(String message) {
        // Every overload ends in showMessageWithDuration with gravity 0; a null bar is passed on
        // unchanged.
        showMessageFor(message, 0);
    }

    public void showMessageFor(String message, int duration) {
        showMessageWithDuration(message, duration, 0, null);
    }

    public void showMessageWithBar(String message, int duration, ActionBar bar) {
        showMessageWithDuration(message, duration, 0, bar);
    }

    /**
     * 显示消息
     *
     * @param message  标题消息
     * @param duration 持续时间
     * @param gravity  重心
     * @param bar      ActionBar
     */
    public void showMessageWithDuration(String message, int duration, int gravity, ActionBar bar) {
        if (getActivity() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) getActivity();
            activity.showStyledTitle(message, duration, gravity, bar);
        }
    }

    public StatusBarTint getStateManager() {
        if (getActivity() instanceof FragmentActivity) {
            return ((FragmentActivity) getActivity()).getStatusBarTint();
        }
        return null;
    }

    /**
     * 启用主题监听
     */
    protected void enableStateListener() {
        // onViewStateRestored and onDestroyView check this bit to add or remove the theme
        // listener, so it has to be set before the view state is restored.
        setFlag(64, true);
    }

    public void enableTask() {
        setFlag(128, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // While flag 4 is set, visibility hint changes are ignored and the previous hint stays.
        if (!hasFlag(4)) {
            super.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        ThemeManager themeManager = getThemeManager();
        // Registration is paired with the removal in onDestroyView under the same flag check.
        if (themeManager != null && hasFlag(64)) {
            themeManager.addListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        ThemeManager themeManager = getThemeManager();
        if (themeManager != null && hasFlag(64)) {
            themeManager.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Only a task that is still pending or running is cancelled.
        if (refreshTask != null && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            refreshTask.cancel(true);
            refreshTask = null;
        }
        FragmentActivity activity = (FragmentActivity) getActivity();
        // 取消数据保存代码
        activity.removeRetainListener(this);
        // 取消 volley 的网络请求
        VolleyManager.cancelRequests(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Reattached before super.onStart so a result held while stopped is delivered to this
        // fragment.
        if (refreshTask != null) {
            refreshTask.setFragment(this);
            refreshTask.deliverPendingResult();
        }
        super.onStart();
        started = true;
        // getLoaderManager needs an attached fragment, so the helper is built here and not in a
        // constructor.
        if (dataLoader == null) {
            dataLoader = new LoadHelper<>(getLoaderManager(), this);
        }
        // Deferred calls run after started is true, so each one calls the real method and does not
        // queue itself again; the order is refresh, first page, next page.
        if (pendingRefresh != null) {
            pendingRefresh.run();
            pendingRefresh = null;
        }
        if (pendingLoadPage != null) {
            pendingLoadPage.run();
            pendingLoadPage = null;
        }
        if (pendingLoadMore != null) {
            pendingLoadMore.run();
            pendingLoadMore = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gives subclasses a chance to redraw on every resume, for example after loading state
        // changed while paused.
        onDataChanged();
    }

    // Called when you are no longer visible to the user.
    @Override
    public void onStop() {
        if (refreshTask != null) { // Detach the fragment from Task
            refreshTask.setFragment(null);
        }
        super.onStop();
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public int getErrorType(int id) {
        // Ids 1002 and 1003 are the two load ids this class uses (first page and next page); for
        // them, no network gives error type 2, and everything else gives 0.
        switch (id) {
            case 1002:
            case 1003:
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    return 2;
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    @Deprecated
    final public Loader<D> onCreateLoader(int id, Bundle args) {
        // Made final and empty so subclasses cannot handle loader callbacks; data arrives through
        // onResponse and handleLoaded instead.
        return null;
    }

    @Override
    @Deprecated
    final public void onLoadFinished(Loader<D> loader, D data) {
    }

    public void onDataLoaded(D data) {
    }

    @Override
    @Deprecated
    final public void onLoaderReset(Loader<D> loader) {
    }

    @Override
    @Deprecated
    final public void onLoadStateChanged(int code) {
    }

    @Override
    final public BaseRequest<D> buildRequest(boolean isFirstPage) {
        BaseRequest<D> request = createRequest(isFirstPage);
        // createRequest may return null; logging and tagging are skipped then and null is passed
        // back to the helper.
        if (request != null) {
            Logger.debug(getClassName(),"createRequest:"+request.getUrl());
        }
        // Tag the request with this fragment so that VolleyManager.cancelRequests(this) in
        // onDestroy can cancel it. A tag already set by createRequest is left alone.
        if (request != null && request.getTag() == null) {
            request.attachTag(this);
        }
        return request;
    }

    /**
     * 结果回调前的数据操作
     *
     * @param data 数据
     */
    protected void onFirstPageResult(D data) {
    }

    /**
     * 加载完成回调
     *
     * @param data 数据
     */
    public void onNextPageResult(D data) {
    }

    @Override
    public void onResponse(boolean isFirstPage, D data) {
        // A first page with data resets paging and notifies; a next page only reaches
        // onNextPageResult, so advancing the counters with updatePaging(false) is left to the
        // subclass.
        if (hasData(isFirstPage, data)) {
            if (isFirstPage) {
                onFirstPageResult(data);//子类需要操作的数据
                updatePaging(isFirstPage);
                onDataChanged();
            } else {
                onNextPageResult(data);
            }
        } else {// 加载为空
            if (isFirstPage) {
                // An empty first page shows the load error; an empty next page only shows the
                // empty tip. Both come from hasData returning false.
                showLoadError(data);
                onDataChanged();
            } else {
                showEmptyTip(data);
            }
        }
    }

    protected boolean hasData(boolean isFirstPage, D data) {
        // The default treats any non-null result as data; override this to treat an empty list as
        // empty.
        return data != null;
    }

    @Override
    public void onErrorResponse(boolean isFirstPage, VolleyError error) {
        if (isFirstPage) {
            // Errors reuse the empty handlers with null data, so overrides of showLoadError and
            // showEmptyTip must accept null.
            showLoadError(null);
        } else {
            showEmptyTip(null);
        }
    }

    /**
     * 回到更多页面为空
     *
     * @param data 数据
     */
    public void showEmptyTip(D data) {
        ToastHelper.makeToast(getActivity(), R.string.eh,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 第一页加载为空
     *
     * @param data 数据
     */
    public void showLoadError(D data) {
        ToastHelper.makeToast(getActivity(), R.string.eh,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Example with pageSize 20: after a first page startIndex and page are 0; two next-page calls
     * give 20/1, then 40/2.
     */
    protected void updatePaging(boolean isFirstPage) {
        if (isFirstPage) {
            startIndex = 0;
            page = 0;
        } else {
            startIndex += pageSize;
            page++;
        }
    }

    /**
     * Returns null by default; refresh only calls this when flag 128 is set (see enableTask).
     */
    protected FragmentAsyncTask createTask() {
        return null;
    }

    /**
     * 所有数据加载到时在会调用，不论首次加载在更多加载
     * 数据加载是在Task中执行的
     */
    void handleLoaded(D data) {
        // Clears the loading mark set by refresh before subclasses react, so isLoading is already
        // false inside onDataLoaded.
        if (dataLoader != null) {
            dataLoader.loading = false;
        }
        onDataLoaded(data);
        onDataChanged();
    }

    /**
     * 子类如果增加了业务数据，需要自己单独处理
     */
    protected void onDataChanged() {
    }

    public void refresh() {
        // While stopped the call is only recorded; onStart runs it again once started is true.
        if (!started) {
            pendingRefresh = new Runnable() {
                @Override
                public void run() {
                    NewLoaderFragment.this.refresh();
                }
            };
            return;
        }

        // 防止重复下载，连续快速点刷新
        if (refreshTask != null && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        if (hasFlag(128)) {
            refreshTask = createTask();
            if (refreshTask != null) {
                refreshTask.setFragment(this);
            }
        }
        // Marked before execution so isLoading is true in the onDataChanged call below;
        // handleLoaded clears it.
        dataLoader.loading = true;
        TaskExecutor.getInstance().execute(refreshTask);
        onDataChanged();
    }

    public boolean beginLoading() {
        // When flag 4 is set and neither 8 nor 16 is, the load is not issued; flag 32 records that
        // it was asked for, and the method returns true.
        if (hasFlag(4) && !hasFlag(16) && !hasFlag(8)) {
            setFlag(32, true);
            return true;
        }
        return false;
    }

    public void loadFirstPage() {
        if (beginLoading()) {
            return;
        }
        // Any earlier recorded request is cleared once a real load goes ahead.
        setFlag(32, false);
        if (!started) {
            pendingLoadPage = new Runnable() {
                @Override
                public void run() {
                    NewLoaderFragment.this.loadFirstPage();
                }
            };
            return;
        }
        // 首页加载时临时将 startIndex 和 page 置为 0
        int tmpStartIndex = startIndex;
        int tmpPage = page;

        // The saved values are put back straight after the call, so a failed first page keeps the
        // old position, e.g. 40/2. Only a successful response resets them to 0 through
        // updatePaging.
        startIndex = 0;
        page = 0;
        dataLoader.loadFirstPage(started);
        startIndex = tmpStartIndex;
        page = tmpPage;

        onDataChanged();
    }

    protected boolean shouldLoadOnStart() {
        return true;
    }

    public void loadNextPage() {
        // With the default shouldLoadOnStart returning true this returns at once; a subclass must
        // return false for next-page loads to be issued.
        if (shouldLoadOnStart()) {
            return;
        }
        if (!started) {
            pendingLoadMore = new Runnable() {
                @Override
                public void run() {
                    NewLoaderFragment.this.loadNextPage();
                }
            };
            return;
        }
        dataLoader.loadNextPage(started);
        onDataChanged();
    }

    /**
     * 正在刷新。加载更多不会执行该方法
     */
    protected boolean isLoading() {
        // Only refresh sets this flag, so a next-page load does not make it true.
        return dataLoader != null && dataLoader.loading;
    }

    /**
     * 正在加载首页
     */
    protected boolean isRefreshing() {
        // Id 1002 is the id getErrorType and onCreate treat as the first-page load.
        return dataLoader != null && dataLoader.loaderId == 1002;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // toString() gives the name onRetainState files this instance's state under, and onCreate
        // reads it back from here.
        outState.putString("CUSTOM_RETAIN_NAME", toString());
    }

    @Override
    final public void onRetainState(Map<String, Object> outState) {
        // Subclass data goes into the inner map under the same name used as the outer key, and
        // onCreate reads it back with that name.
        Object data = createRetainedData();
        String name = toString();
        Map<String, Object> state = new HashMap<String, Object>();

        if (data != null) {
            state.put(name, data);
        }
        // 绑定的数据信息
        state.put("LOAD_START", startIndex);
        state.put("LOAD_PAGE", page);
        // 加载器状态信息
        if (dataLoader != null) {
            state.put("LOADER_ID", dataLoader.loaderId);
        }
        outState.put(name, state);
    }


    public Object createRetainedData() {
        return null;
    }

    @Override
    final public void applyTheme(boolean isNight) {
        View view = getView();
        // Without a view or theme manager nothing is applied and no check is made.
        if (null == view) return;

        ThemeManager themeManager = getThemeManager();
        if (null == themeManager) return;

        // Reset before the call and set only by the base onApplyTheme, so an override that skips
        // super raises IllegalStateException.
        themeApplied = false;
        onApplyTheme(themeManager, view);
        if (!themeApplied) {
            throw new IllegalStateException("should call super.onApplyTheme()");
        }
    }

    @Override
    public final Context getContext() {
        // Made final and returns the host activity, which is null when the fragment is detached.
        return getActivity();
    }

    public final ThemeManager getThemeManager() {
        FragmentActivity activity = (FragmentActivity) getActivity();
        // The cast assumes the host is a FragmentActivity; a detached fragment gets null.
        return activity == null ? null : activity.getThemeManager();
    }

    protected void onApplyTheme(ThemeManager themeManager, View rootView) {
        themeApplied = true;
    }


    private String getClassName() {
        return getClass().getSimpleName();
    }

    protected boolean onBackPressed() {
        Logger.debug(getClassName(), "onBackPressed");
        return false;
    }

    protected boolean onActivityResultEvent(int requestCode, int resultCode, Intent intent) {
        Logger.debug(getClassName(), "onActivityResultEvent requestCode:" + requestCode + ";resultCode:" + resultCode);
        return false;
    }

    protected boolean onActionBarClick() {
        Logger.debug(getClassName(), "onActionBarClick");
        return false;
    }

    /**
     * @param action 事件类型：1 返回键，2 ActionBar 点击，6 Activity 结果
     * @param data   用于向子类传递事件相关参数的数据
     */
    @Override
    public boolean onEvent(int action, IEventData data) {
        boolean isSuccess = false;
        // Actions 1, 2 and 6 reach the hooks below; any other action returns false. Action 6 is
        // handled only when the payload is ActivityResultEventData.
        if (1 == action) {
            isSuccess = onBackPressed();
        } else if (2 == action) {
            isSuccess = onActionBarClick();
        } else if (6 == action) {
            if (data instanceof ActivityResultEventData) {
                ActivityResultEventData resultEventData = (ActivityResultEventData) data;
                isSuccess = onActivityResultEvent(resultEventData.getRequestCode(), resultEventData.getResultCode(), resultEventData.getIntent());
            }
        }
        return isSuccess;
    }

    /**
     * @param action 事件类型
     * @param data   用于向子类传递事件相关参数的数据
     * @return true-接收该事件，false-不接收该事件
     */
    @Override
    public boolean isEventTarget(int action, IEventData data) {
        // Only a fragment that is shown and has a true visibility hint receives events.
        return isVisible() && getUserVisibleHint();
    }

    /**
     * Called by buildRequest for each page; it may return null. It can read startIndex and page,
     * which are 0 during loadFirstPage.
     */
    protected abstract BaseRequest<D> createRequest(boolean isFirstPage);
}
