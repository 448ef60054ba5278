/*
 * Base list fragment that turns loader results into a footer view under the list and keeps a small
 * bit set of load flags. Loader callbacks are cast and routed to onLoadResult for first loads and
 * onRefreshResult for later ones. These record the refresh time for cacheKey, call the subclass
 * hooks and switch the footer between its kp, kq and kr children. onCreateView builds the content
 * and the footer (noDataView); setListAdapter then wraps an adapter in a HeaderFooterAdapter
 * carrying that footer, and only does so once the footer exists. loadFlags is saved in
 * onSaveInstanceState and read back in onCreate, and onResume and onLoadComplete use it to decide
 * whether loadIfVisible starts a load.
 */
package com.netease.nr.base.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.nr.base.activity.RecentLogRecorder;
import com.netease.nr.base.misc.RefreshTimer;
import com.netease.nr.base.adapter.HeaderFooterAdapter;
import com.netease.nr.base.view.ListViewHelper;
import com.netease.nr.base.view.LoadingViewHelper;
import com.netease.nr.base.view.TabletContainer;
import com.netease.nr.base.view.ToastHelper;
import com.netease.util.config.BitUtils;
import com.netease.util.data.ResultUtils;
import com.netease.util.fragment.DataLoader;
import com.netease.util.fragment.LoaderListFragment;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.Date;
import java.util.Map;

public class BaseLoaderListFragment extends LoaderListFragment {
    /**
     * Message 1001 runs reloadDelayed(). The pull subclass posts it with a delay from
     * getLoaderStatus. It is removed in onDestroyView and when loader 1003 reports status 0, so a
     * queued reload does not fire after the view is gone.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    reloadDelayed();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Key under which RefreshTimer records refresh times. loadIfVisible starts nothing while it is
     * null or empty, so subclasses need to set it.
     */
    protected String cacheKey;
    /**
     * True only between a state restore in onCreate and the first onStateChanged with diff 8,
     * where it lets that change clear the restored should-refresh bit.
     */
    private boolean restored;
    /**
     * Bit set: 1 is written by setPendingLoad, 2 is set in onResume and cleared by loadIfVisible,
     * and 4 is the should-refresh bit written by setShouldRefresh. Its int value survives
     * recreation under the saved-state key.
     */
    private final BitUtils.BitHolder loadFlags = new BitUtils.BitHolder();
    /**
     * Set when loadIfVisible starts a load, and cleared by finishLoading at the end of
     * onLoadResult.
     */
    private boolean loading = false;

    /**
     * The adapter actually given to the list when a footer exists. Its footer visibility drives
     * canAutoLoad and setEmptyState.
     */
    private HeaderFooterAdapter wrappedAdapter;

    /**
     * Footer with three children, kp, kq and kr. Each show*State method leaves exactly one of them
     * visible.
     */
    private View noDataView;
    /**
     * Optional footer that setEmptyState shows instead of noDataView when there is no data and
     * hasExtraView() is true.
     */
    private View extraView;

    public BaseLoaderListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved flags come back and the restored marker is set. On a first start
        // bit 4 is set, so a later loadIfVisible may reload even when the list already has rows.
        if (savedInstanceState != null) {
            loadFlags.setValue(savedInstanceState.getInt("savestate_load_list_flag"));
            restored = true;
        } else {
            this.setShouldRefresh(true);
        }
        trackPageView();
    }

    @Override
    public void onMoreLoadFinished(Loader loader, Object data) {
        // Later loads go to onRefreshResult and first loads to onLoadResult. The raw Object is
        // cast unchecked, so loaders must deliver Map<String, Object>.
        onRefreshResult(loader, (Map<String, Object>) data);
    }

    @Override
    public void onFirstLoadFinished(Loader loader, Object data) {
        onLoadResult(loader, (Map<String, Object>) data);
    }

    public void sendRequest(BaseNetRequest request) {
        // A null request is ignored.
        if (request == null) {
            return;
        }
        // Untagged requests are tagged with this fragment so that onDestroy's
        // VolleyManager.cancelRequests(this) covers them. A request with its own tag keeps it.
        if (request.getTag() == null) {
            request.setRequestTag(this);
        }

        VolleyManager.addRequest((Request) request);
    }

    private void trackPageView() {
        // Records the concrete subclass name together with getSimpleTag(), once per onCreate.
        RecentLogRecorder.record(getClass().getSimpleName(), getSimpleTag());
    }


    /**
     * Subclasses may override this to label the page-view record; the default is empty.
     */
    protected String getSimpleTag() {
        return "";
    }

    @Override
    protected void onStateChanged(int oldState, int newState, int diff) {
        // Only a change with diff 8 is handled. If the flag is now off, a refresh is requested; if
        // it is on just after a restore, the restored should-refresh bit is cleared. In both cases
        // the restored marker is spent.
        if (8 == diff) {
            if (!hasFlag(diff)) {
                this.setShouldRefresh(true);
            } else if (restored) {
                this.setShouldRefresh(false);
            }
            restored = false;
        }
    }

    @Override
    public boolean onEvent(int what, IEventData data) {
        // Event 9 scrolls to the top and is consumed only while a list view exists; other events
        // go to the superclass.
        if (what == 9 && getListView() != null) {
            handleActionBarClick();
            return true;
        }
        return super.onEvent(what, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("savestate_load_list_flag", loadFlags.getValue());
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        TabletContainer tabletContainer = createTabletContainer(container);
        if (tabletContainer != null) {
            View contentView = createContentView(inflater, container, savedInstanceState);
            initEmptyViews(contentView);
            tabletContainer.addView(contentView);
            view = tabletContainer;
        } else {
            view = createContentView(inflater, container, savedInstanceState);
            initEmptyViews(view);
        }
        return view;
    }

    /**
     * initEmptyViews uses this as the extra footer when hasExtraView() is true. Null falls back to
     * the cm layout.
     */
    protected View createHeaderView() {

        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Auto-loading is enabled from hasNetwork() once the activity exists.
        setAutoLoadEnabled(hasNetwork());
    }

    @Override
    protected void applyThemeToView(ThemeManager themeManager, View view) {
        super.applyThemeToView(themeManager, view);
        ListView listView = getListView();
        if (listView != null) {
            applyListTheme(themeManager, listView);
        }
        View contentContainer = view.findViewById(R.id.afw);
        if (contentContainer != null && contentContainer instanceof CardView) {
            applyCardTheme(themeManager, (CardView) contentContainer);
        }
        View headerContainer = view.findViewById(16711682);
        if (headerContainer != null) {
            applyHeaderTheme(themeManager, headerContainer);
        }
        View noDataContainer = view.findViewById(android.R.id.empty);
        if (noDataContainer != null) {
            applyEmptyTheme(themeManager, noDataContainer);
        }
        if (noDataView != null) {
            applyRetryTheme(themeManager, noDataView);
        }
        if (extraView != null) {
            onExtraViewCreated(extraView);
        }


    }

    protected void applyListTheme(ThemeManager themeManager, ListView listView) {
        themeManager.applySelector(listView, R.drawable.b6);
    }

    protected void applyCardTheme(ThemeManager themeManager, CardView cardView) {
        themeManager.applyCardBackground(cardView, R.color.u);
    }

    protected void applyHeaderTheme(ThemeManager themeManager, View headerView) {
        LoadingViewHelper.applyLoadingStyle(getActivity(), themeManager, headerView);
    }

    protected void applyEmptyTheme(ThemeManager themeManager, View emptyView) {
        // emptyView already carries android.R.id.empty, so findViewById returns emptyView itself,
        // and the cast holds only when that view is an ImageView.
        ImageView imageView = (ImageView) emptyView.findViewById(android.R.id.empty);
        themeManager.applyImageDrawable(imageView, R.drawable.qg);
    }

    protected void applyRetryTheme(ThemeManager themeManager, View noDataContainer) {
        // kp is the same child that showEmptyState makes visible.
        Button btn_Retry = (Button) noDataContainer.findViewById(R.id.kp);
        themeManager.applyBackground(btn_Retry, R.drawable.bl);
        themeManager.applyTextColor(btn_Retry, R.color.an);
    }

    /**
     * A non-null result makes onCreateView add the content to it. The default null uses the
     * content as it is.
     */
    protected TabletContainer createTabletContainer(ViewGroup container) {
        return null;
    }

    /**
     * The layout must contain kj, kn and android.R.id.empty, because initEmptyViews looks them up
     * without null checks.
     */
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cn, container, false);
    }

    @Override
    public void goBack() {
        // Needs the fragment to be attached, since getActivity() is used directly.
        getActivity().onBackPressed();
    }

    /**
     * Renames the header and no-data containers and makes the empty container retry through
     * loadMore. Unless refresh is locked, it then builds noDataView and the optional extraView,
     * hands the footer to an already wrapped adapter, and sets the initial footer state.
     */
    private void initEmptyViews(View v) {
        // fixed ids under which the base list fragment looks up its containers
        View headerContainer = v.findViewById(R.id.kj);
        headerContainer.setId(16711682);
        View noDataContainer = v.findViewById(R.id.kn);
        noDataContainer.setId(16711683);

        View emptyConatiner = v.findViewById(android.R.id.empty);
        emptyConatiner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click that arrives after the view is destroyed is ignored. Without network a
                // toast is shown instead of loading.
                if (getView() == null) {
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    loadMore();
                } else {
                    ToastHelper.makeToast(getActivity(), R.string.a3m, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // With refresh locked no footer is built here, so setListAdapter leaves adapters unwrapped
        // and the show*State methods do nothing.
        if (isRefreshLocked()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because it goes into the adapter as a footer, not into the
        // layout.
        noDataView = inflater.inflate(R.layout.co, null, false);
        TextView noData_Retry = (TextView) noDataView.findViewById(R.id.kp);
        noData_Retry.setText(getString(R.string.ek));
        TextView noData_Err = (TextView) noDataView.findViewById(R.id.f_);
        noData_Err.setText(getString(R.string.el));
        onEmptyViewCreated(noDataView);

        if (hasExtraView()) {
            // The subclass's header view is preferred over the default layout. The field is
            // assigned before onExtraViewCreated, so later theme passes see the same view.
            View extraView = createHeaderView();
            if (extraView == null) {
                extraView = inflater.inflate(R.layout.cm, null, false);
            }

            this.extraView = extraView;
            View btn_extra = extraView.findViewById(R.id.km);
            onExtraViewCreated(extraView);
            if (btn_extra != null) {
                btn_extra.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onExtraClicked(v);

                    }
                });
            }
        }

        // An adapter wrapped before this view existed gets the new footer in place of the old one.
        if (wrappedAdapter != null) {
            wrappedAdapter.setFooterView(noDataView);
        }
        // Both the kr child, visible in the error state, and the retry button request the next
        // page.
        noDataView.findViewById(R.id.kr).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        noData_Retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });

        if (hasNetwork()) {
            showLoadingState();
        } else {
            showEmptyState();
        }
    }

    protected void onEmptyViewCreated(View emptyView) {

    }

    protected boolean hasExtraView() {
        return false;
    }

    protected void onExtraViewCreated(View createView) {

    }

    protected void onExtraClicked(View v) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // If a load-more is still running when the fragment starts again, the loading footer is
        // restored.
        if (isLoadingMore()) {
            showLoadingState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bit 2 marks a resume still to be handled, so the next onLoadComplete calls
        // loadIfVisible.
        BitUtils.setBits(loadFlags, 2, true);
        updateListShown();
    }

    @Override
    protected void onDataLoadedWhileHidden() {
        // Data that arrived while hidden is handled as a resume, which sets bit 2 again and
        // updates the shown state.
        onResume();
    }

    @Override
    protected final void onLoadComplete() {
        super.onLoadComplete();
        if (BitUtils.hasBits(loadFlags, 2)) {
            loadIfVisible();
        }
    }

    protected void loadIfVisible() {
        // Bit 2 is cleared first, so one resume leads to at most one check. A load starts only
        // when bit 1 is set, cacheKey is non-empty, and either the list is empty or both
        // hasCachedData() and bit 4 hold. Example: flags 1|4 with rows and a due refresh call
        // loadMore, while flag 1 alone with rows only updates the shown state. If canLoad() fails,
        // the list is shown without animation and updateListShown is skipped.
        BitUtils.setBits(loadFlags, 2, false);
        if (BitUtils.hasBits(loadFlags, 1) && !TextUtils.isEmpty(cacheKey)
                && (isListEmpty() || (hasCachedData() && BitUtils.hasBits(loadFlags, 4)))) {
            if (!canLoad()) {
                setListShownNoAnimation(true);
                return;
            }
            loading = true;
            loadMore();
        }
        updateListShown();
    }

    protected void reloadDelayed() {
        // The default reaction to message 1001 is a plain loadMore.
        loadMore();
    }

    protected boolean canLoad() {
        return isAdded() && NetworkUtils.isNetworkAvailable(this.getActivity());
    }

    protected boolean hasCachedData() {
        // Returns RefreshTimer's default refresh-due check for cacheKey.
        return RefreshTimer.isRefreshDueDefault(cacheKey);
    }

    public final void setPendingLoad(boolean pendingLoad) {
        // loadIfVisible starts no load until the owner sets bit 1 here.
        BitUtils.setBits(loadFlags, 1, pendingLoad);
    }

    private final void setShouldRefresh(boolean shouldRefresh) {
        BitUtils.setBits(loadFlags, 4, shouldRefresh);
    }


    @Override
    public void onDestroyView() {
        // The footer is dropped and detached from the wrapped adapter, and queued 1001 messages
        // are removed, so reloadDelayed cannot run without a view.
        noDataView = null;
        if (wrappedAdapter != null) {
            wrappedAdapter.setFooterView(null);
        }
        handler.removeMessages(1001);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged with this fragment, the tag sendRequest gives to untagged ones.
        VolleyManager.cancelRequests(this);
        super.onDestroy();
    }


    @Override
    public void setListAdapter(ListAdapter adapter) {
        if (adapter == null) {
            if (wrappedAdapter != null) {
                wrappedAdapter.setFooterView(null);
                wrappedAdapter = null;
            }
        } else {
            if (noDataView != null) {
                if (wrappedAdapter == null || (wrappedAdapter != adapter && wrappedAdapter.getWrappedAdapter() != adapter)) {
                    wrappedAdapter = new HeaderFooterAdapter(adapter, null, noDataView);
                    wrappedAdapter.setFooterVisible(false);
                }
                adapter = wrappedAdapter;
            }
        }

        super.setListAdapter(adapter);
    }


    @Override
    public int getLoaderStatus(int id) {
        // Any non-zero status shows the list at once, and asking about loader 1002 clears the
        // should-refresh bit. For loader 1003, status 2 switches the footer to error (or empty)
        // and shows a toast unless auto-loading. Status 0 drops a queued 1001 reload and shows
        // loading.
        int result = super.getLoaderStatus(id);
        if (result != 0) {
            setListShownNoAnimation(true);
        }
        if (id == 1002) {
            setShouldRefresh(false);
        }
        switch (result) {
            case 2:
                if (id == 1003) {
                    if (hasNetwork()) {
                        showNetErrorState();
                    } else {
                        showEmptyState();
                    }
                    if (!isAutoLoading()) {
                        ToastHelper.makeToast(getActivity(), R.string.a3m, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 0:
                if (id == 1003) {
                    handler.removeMessages(1001);
                    showLoadingState();
                }
                break;
            default:
                break;
        }
        return result;
    }

    public void onLoadResult(Loader<Map<String, Object>> loader, Map<String, Object> data) {
        // On success the refresh time for cacheKey comes from a DataLoader's last-modified date
        // when one is supplied, otherwise markRefreshed is used; then onLoadSuccess and the paging
        // update run. On failure the footer is shown only if the wrapped adapter holds rows, and
        // onLoadError receives the result type. finishLoading runs in both cases.
        super.onFirstLoadFinished(loader, data);
        if (ResultUtils.isSuccess(data)) {
            Date lastModified = null;
            if (loader instanceof DataLoader) {
                lastModified = ((DataLoader) loader).getLastModified();
            }

            if (lastModified != null) {
                RefreshTimer.markRefreshedAt(cacheKey, lastModified);
            } else {
                RefreshTimer.markRefreshed(cacheKey);
            }

            onLoadSuccess(loader, data);
            updatePagingState(loader);
        } else {
            setEmptyState(wrappedAdapter != null && !wrappedAdapter.isEmpty());
            onLoadError(ResultUtils.getResultType(data), loader, data);
        }
        finishLoading();
    }

    public void onLoadSuccess(Loader<Map<String, Object>> loader, Map<String, Object> data) {

    }

    public void onLoadError(int type, Loader<Map<String, Object>> loader, Map<String, Object> data) {
        // The default error handling shows a toast, whatever the type.
        ToastHelper.makeToast(getActivity(), R.string.eh, Toast.LENGTH_SHORT).show();
    }

    public void finishLoading() {
        loading = false;
    }

    public void onRefreshResult(Loader<Map<String, Object>> loader, Map<String, Object> data) {
        // The footer is first reset to loading and switches to error on failure. Unlike
        // onLoadResult, no refresh time is recorded and finishLoading is not called.
        super.onMoreLoadFinished(loader, data);
        boolean hasNetwork = hasNetwork();
        if (hasNetwork) {
            showLoadingState();
        } else {
            showEmptyState();
        }
        if (ResultUtils.isSuccess(data)) {
            onRefreshSuccess(loader, data);
            updatePagingState(loader);
        } else {
            if (hasNetwork) {
                showNetErrorState();
            }
            onRefreshError(ResultUtils.getResultType(data), loader, data);
        }
    }

    public void onRefreshSuccess(Loader<Map<String, Object>> loader, Map<String, Object> data) {

    }

    public void onRefreshError(int type, Loader<Map<String, Object>> loader, Map<String, Object> data) {
        // The default shows a toast only when hasNetwork() is false.
        if (!hasNetwork()) {
            ToastHelper.makeToast(getActivity(), R.string.eh, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void releaseLoader(int id) {
        // Releasing loader 1003 returns the footer to loading, or to empty without network.
        super.releaseLoader(id);
        if (id == 1003) {
            if (hasNetwork()) {
                showLoadingState();
            } else {
                showEmptyState();
            }
        }
    }

    public void setEmptyState(boolean hasData) {
        // With an extra view the footer is always visible: noDataView when hasData, extraView
        // otherwise. Without one, the footer is visible only when hasData. Example: a failed first
        // load on an empty adapter passes false, which shows extraView if it exists and hides the
        // footer if not.
        if (wrappedAdapter != null) {
            if (extraView != null && hasExtraView()) {
                if (hasData) {
                    wrappedAdapter.setFooterView(noDataView);
                } else {
                    wrappedAdapter.setFooterView(extraView);
                }
                wrappedAdapter.setFooterVisible(true);
            } else {
                wrappedAdapter.setFooterVisible(hasData);
            }
        }
    }


    @Override
    protected boolean canAutoLoad() {
        return wrappedAdapter != null && wrappedAdapter.isFooterVisible();
    }


    protected void showEmptyState() {
        // Empty state shows kp, loading shows kq and error shows kr. INVISIBLE rather than GONE
        // keeps each child's space, so the footer's height does not change between states.
        if (noDataView != null) {
            noDataView.findViewById(R.id.kp).setVisibility(View.VISIBLE);
            noDataView.findViewById(R.id.kq).setVisibility(View.INVISIBLE);
            noDataView.findViewById(R.id.kr).setVisibility(View.INVISIBLE);
        }
    }

    protected void showLoadingState() {
        if (noDataView != null) {
            noDataView.findViewById(R.id.kp).setVisibility(View.INVISIBLE);
            noDataView.findViewById(R.id.kq).setVisibility(View.VISIBLE);
            noDataView.findViewById(R.id.kr).setVisibility(View.INVISIBLE);
        }
    }

    protected void showNetErrorState() {
        if (noDataView != null) {
            noDataView.findViewById(R.id.kp).setVisibility(View.INVISIBLE);
            noDataView.findViewById(R.id.kq).setVisibility(View.INVISIBLE);
            noDataView.findViewById(R.id.kr).setVisibility(View.VISIBLE);
        }
    }

    private boolean hasNetwork() {
        return true;
    }

    /**
     * 处理actionBar点击事件<br>
     * 用于子类覆写
     *
     * @return 是否响应
     */
    @Override
    protected boolean handleActionBarClick() {
        // Scrolls to the top only when the view exists and the list has rows. Any smooth scroll is
        // stopped before setSelection(0).
        if (getView() != null) {
            ListView lv = getListView();
            if (lv != null && lv.getCount() > 0) {
                ListViewHelper.stopSmoothScroll(lv);
                lv.setSelection(0);
                return true;
            }
        }
        return false;
    }

}
