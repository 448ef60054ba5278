/*
 * Base list fragment that wraps whatever adapter it is given in a HeaderFooterAdapter, using an
 * inflated error view as the footer, and switches that footer between loading and retry states
 * from the loader callbacks. onCreateView builds content through createContentView, and
 * initPlaceholders then renumbers the header and footer placeholders and builds the error view.
 * setListAdapter then wraps the adapter around that view. Load-control bits are kept in mLoadFlags
 * and saved across recreation. onResume arms a check that onLoadComplete runs through
 * loadIfNeeded. That check fetches from the network only when loading is allowed, listKey is set
 * and the list is empty or due a cached refresh. Requests sent through sendRequest are tagged with
 * the fragment, so onDestroy can cancel them all at once.
 */
package com.netease.nr.base.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.nr.base.adapter.HeaderFooterAdapter;
import com.netease.nr.base.activity.RecentLogRecorder;
import com.netease.nr.base.misc.RefreshTimer;
import com.netease.nr.base.view.ListViewHelper;
import com.netease.nr.base.view.LoadingViewHelper;
import com.netease.nr.base.view.TabletContainer;
import com.netease.nr.base.view.ToastHelper;
import com.netease.util.config.BitUtils;
import com.netease.util.fragment.NewLoaderListFragment;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public abstract class NewBaseLoaderListFragment<D> extends NewLoaderListFragment<D> {
    /**
     * Key passed to RefreshTimer; loadIfNeeded never fetches while it is null or empty.
     */
    protected String listKey;//列表数据缓存key
    private View mErrorView;
    private View mExtraView;

    private HeaderFooterAdapter mWrapperAdapter;

    protected static final int MSG_LOAD_MORE = 1001;

    /**
     * Posting MSG_LOAD_MORE here calls reload() on this handler's thread; onDestroyView removes
     * pending messages so no reload fires after the view is gone.
     */
    final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_MORE: {
                    reload();
                    break;
                }
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the saved bits and setting mRestored lets onFlagsChanged turn auto-load off
        // for a recreated fragment instead of forcing it on.
        if (savedInstanceState != null) {
            mLoadFlags.setValue(savedInstanceState.getInt(SAVESTATE_LOAD_LIST_FLAG));
            mRestored = true;
        } else {
            // 默认拉数据
            setAutoLoad(true);
        }
        // Records the class simple name with getPageName() in RecentLogRecorder each time the
        // fragment is created.
        onError();
    }

    // 用于分离设置Tag的操作
    public void sendRequest(final BaseRequest request) {
        if (request != null) {

            // A tag is only attached when none exists, so requests tagged elsewhere are not
            // cancelled by cancelAll(this) in onDestroy.
            if (request.getTag() == null) {
                request.attachTag(this);
            }

            VolleyManager.addRequest(request);
        }
    }


    private void onError() {
        RecentLogRecorder.record(getClass().getSimpleName(), getPageName());
    }

    protected String getPageName() {
        // Empty by default; subclasses return a name for the log entry written in onCreate.
        return "";
    }

    /**
     * 加载控制标志：
     * 1 : 该列表能否加载
     * 2 : 是否需要在加载完成后检查加载数据
     * 4 : 有缓存时是否自动加载
     */
    private final BitUtils.BitHolder mLoadFlags = new BitUtils.BitHolder();

    private static final String SAVESTATE_LOAD_LIST_FLAG = "savestate_load_list_flag";

    private static final int FLAG_ALLOW_LOADING = 1;
    private static final int FLAG_NOTIFY_LOADING_ON_RESUME = 2;
    private static final int FLAG_AUTO_LOAD_IF_HAS_CACHE = 4;

    /**
     * Fixed ids given to the header and footer placeholders in initPlaceholders; onApplyTheme
     * finds the header again by HEADER_VIEW_ID.
     */
    private static final int HEADER_VIEW_ID = 16711682;
    private static final int FOOTER_VIEW_ID = 16711683;

    /**
     * True only between a restoring onCreate and the next change reported for value 8.
     */
    private boolean mRestored;

    @Override
    protected void onFlagsChanged(int old, int offset, int flags) {
        // For value 8, a false hasFlag turns auto-load on; a true one turns it off only after a
        // restore. mRestored is then cleared, so the restore case is handled once.
        if (8 == flags) {
            if (!hasFlag(flags)) {
                // 默认autoLoad, Recreate时则不需要autoLoad
                setAutoLoad(true);
            } else {
                if (mRestored) setAutoLoad(false);
            }
            mRestored = false;
        }
    }

    @Override
    /**
     * 重写此方法，实现列表滚动到顶部时的定位逻辑；
     */
    public boolean onEvent(int event, IEventData data) {
        // Event 9 with a list present jumps to the top and is consumed; every other event goes to
        // the parent class.
        if (event == 9 && getListView() != null) {
            // 点击列表滚动到顶部
            onActionBarClickEvent();
            return true;
        }
        return super.onEvent(event, data);
    }

    /**
     * Set just before loadIfNeeded calls loadMore and cleared by resetLoadingFlag at the end of
     * onPageLoaded.
     */
    private boolean mRefreshing = false;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the same load bits after recreation.
        outState.putInt(SAVESTATE_LOAD_LIST_FLAG, mLoadFlags.getValue());
    }

    /*
     * onCreateView为final，统一view初始化逻辑，子类使用createContentView
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createContentView and initPlaceholders run in both branches; a non-null tablet container
        // only changes which view is returned, wrapping the content inside it.
        View contentTablet = null;
        TabletContainer tabletContainer = createTabletContainer(container);
        if (tabletContainer != null) {
            contentTablet = createContentView(inflater, container, savedInstanceState);
            initPlaceholders(contentTablet);
            tabletContainer.addView(contentTablet);
            return tabletContainer;
        } else {
            contentTablet = createContentView(inflater, container, savedInstanceState);
            initPlaceholders(contentTablet);
        }
        return contentTablet;
    }


    protected View createExtraView() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onLoadDeferredFlag(true);
    }

    @Override
    protected void onApplyTheme(ThemeManager tMgr, View root) {
        super.onApplyTheme(tMgr, root);
        ListView listView = getListView();
        if (listView != null) {
            themeListView(tMgr, listView);
        }
        View cardView = root.findViewById(R.id.afw);
        if (cardView != null && cardView instanceof CardView) {
            themeCardView(tMgr, (CardView) cardView);
        }
        View headerView = root.findViewById(HEADER_VIEW_ID);
        if (headerView != null) {
            themeHeaderView(tMgr, headerView);
        }
        View emptyView = root.findViewById(android.R.id.empty);
        if (emptyView != null) {
            themeEmptyImage(tMgr, emptyView);
        }
        if (mErrorView != null) {
            themeRetryButton(tMgr, mErrorView);
        }
        // The theme pass calls onExtraViewCreated again so subclasses can restyle the extra view
        // for the new theme.
        if (mExtraView != null) {
            onExtraViewCreated(mExtraView);
        }
    }

    protected void themeListView(ThemeManager tMgr, ListView listView) {
        tMgr.applySelector(listView, R.drawable.b6);
    }

    protected void themeCardView(ThemeManager tMgr, CardView cardView) {
        tMgr.applyCardBackground(cardView, R.color.u);
    }

    protected void themeHeaderView(ThemeManager tMgr, View headerView) {
        LoadingViewHelper.applyLoadingStyle(getActivity(), tMgr, headerView);
    }

    protected void themeEmptyImage(ThemeManager tMgr, View emptyView) {
        // View.findViewById matches the view's own id first, so this returns emptyView itself,
        // which must therefore be an ImageView.
        ImageView emptyImage = (ImageView) emptyView.findViewById(android.R.id.empty);
        tMgr.applyImageDrawable(emptyImage, R.drawable.qg);
    }

    protected void themeRetryButton(ThemeManager tMgr, View errorView) {
        Button retryButton = (Button) errorView.findViewById(R.id.kp);
        tMgr.applyBackground(retryButton, R.drawable.bl);
        tMgr.applyTextColor(retryButton, R.color.an);
    }

    protected TabletContainer createTabletContainer(ViewGroup container) {
         // Null by default, so the content view is returned without a wrapper.
         return null;
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any replacement layout must contain R.id.kj, R.id.kn and android.R.id.empty, because
        // initPlaceholders looks them up without null checks.
        final View contentTablet = inflater.inflate(R.layout.cn, container, false);
        return contentTablet;
    }

    @SuppressWarnings("deprecation")
    private void initPlaceholders(View root) {
        // Header and footer placeholders get the fixed ids so later lookups do not depend on the
        // layout's own ids.
        View view = root.findViewById(R.id.kj);
        view.setId(HEADER_VIEW_ID);
        View footerView = root.findViewById(R.id.kn);
        footerView.setId(FOOTER_VIEW_ID);
        View emptyView = root.findViewById(android.R.id.empty);
        // Tapping the empty view loads again when the network is available; otherwise it only
        // shows a toast.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getView() != null) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        loadMore();
                    } else {
                        ToastHelper.makeToast(getActivity(), R.string.a3m, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The error footer and extra view are built only when isLoadingTop() is false; otherwise
        // mErrorView stays null and setListAdapter passes adapters through unwrapped.
        if (!isLoadingTop()) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Inflated with no parent because it is attached later as the adapter footer, not to
            // the view tree.
            mErrorView = inflater.inflate(R.layout.co, null, false);
            TextView btn = (TextView) mErrorView.findViewById(R.id.kp);
            btn.setText(getString(R.string.ek));
            TextView btn2 = (TextView) mErrorView.findViewById(R.id.f_);
            btn2.setText(getString(R.string.el));
            onErrorViewCreated(mErrorView);

            // A subclass's createExtraView result is used when non-null; otherwise layout
            // R.layout.cm is inflated. Only a child with id R.id.km gets the click handler.
            if (hasExtraView()) {
                mExtraView = createExtraView();
                if (mExtraView == null) {
                    mExtraView = inflater.inflate(R.layout.cm, null, false);
                }
                View extraClickView = mExtraView.findViewById(R.id.km);
                onExtraViewCreated(mExtraView);
                if (extraClickView != null) {
                    extraClickView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onExtraClick(v);
                        }

                    });
                }
            }
            // After a view rebuild the existing wrapper still points at the old error view, so its
            // footer is swapped to the new one.
            if (mWrapperAdapter != null) {
                mWrapperAdapter.setFooterView(mErrorView);
            }
            // Both the R.id.kr layout and the R.id.kp button trigger reloadData.
            View error_reload_layout = mErrorView.findViewById(R.id.kr);
            error_reload_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadData();
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadData();
                }
            });

            // A freshly built footer starts in the loading state.
            showLoading();
        }
    }

    protected void onErrorViewCreated(View view) {

    }

    protected boolean hasExtraView() {
        return false;
    }

    protected void onExtraViewCreated(View extraView) {

    }

    protected void onExtraClick(View v) {
    }

    public void setEmptyImageResource(int resId) {
        // A resId of 0 is ignored; if decoding runs out of memory, the previous image stays.
        if (resId != 0) {
            View root = getView();
            if (root != null) {
                View emptyView = root.findViewById(android.R.id.empty);
                if (emptyView != null && emptyView instanceof ImageView) {
                    try {
                        ((ImageView) emptyView).setImageResource(resId);
                    } catch (OutOfMemoryError e) {
                        // 图片无法加载时保持原样
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the loading footer on start when a next-page load is still running.
        if (isLoadingNextPage()) {
            showLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arms the check so the next onLoadComplete runs loadIfNeeded.
        BitUtils.setBits(mLoadFlags, FLAG_NOTIFY_LOADING_ON_RESUME, true);
        updateListShown();
    }


    @Override
    protected void onLoadFinishedWhilePaused() {
        // Runs the resume logic again, re-arming the check, when a load ends while the fragment is
        // paused.
        onResume();
    }

    @Override
    protected final void onLoadComplete() {
        super.onLoadComplete();
        // loadIfNeeded clears this bit first, so each resume leads to at most one check.
        if (BitUtils.hasBits(this.mLoadFlags, FLAG_NOTIFY_LOADING_ON_RESUME)) {
            loadIfNeeded();
        }
    }

    protected void loadIfNeeded() {
        BitUtils.setBits(this.mLoadFlags, FLAG_NOTIFY_LOADING_ON_RESUME, false);
        // Nothing is fetched unless FLAG_ALLOW_LOADING is set and listKey is non-empty; in that
        // case only updateListShown runs.
        if (BitUtils.hasBits(this.mLoadFlags, FLAG_ALLOW_LOADING) && !TextUtils.isEmpty(listKey)) {
            // 列表为空，或有缓存且允许自动加载时，在有网络的条件下加载数据
            if ((this.isListEmpty() || hasCachedData() && BitUtils.hasBits(mLoadFlags, FLAG_AUTO_LOAD_IF_HAS_CACHE))) {
                // Offline, the list is shown without animation and the method returns early,
                // skipping updateListShown.
                if (!isNetworkReady()) {
                    setListShownNoAnimation(true);
                    return;
                }
                mRefreshing = true;
                loadMore();
            }
        }
        updateListShown();
    }


    protected void reload() {
        loadMore();
    }

    /**
     * 网络是否可用
     */
    protected boolean isNetworkReady() {
        return isAdded() && NetworkUtils.isNetworkAvailable(getActivity());
    }

    /**
     * 判断当前页面是否有数据缓存：
     * 有缓存则可以刷新；
     */
    protected boolean hasCachedData() {
        // The answer comes from RefreshTimer.isRefreshDueDefault for listKey; onPageLoaded feeds
        // that timer through markRefreshed whenever data arrives.
        return RefreshTimer.isRefreshDueDefault(listKey);
    }


    /**
     * 设置全局的是否可以load flag
     */
    public final void setCanLoad(boolean load) {
        BitUtils.setBits(mLoadFlags, FLAG_ALLOW_LOADING, load);
    }

    /**
     * 设置有缓存时是否自动加载
     */
    private final void setAutoLoad(boolean load) {
        BitUtils.setBits(mLoadFlags, FLAG_AUTO_LOAD_IF_HAS_CACHE, load);
    }


    @Override
    public void onDestroyView() {
        // Drops the error view and detaches it from the surviving wrapper, so the adapter does not
        // keep a view from the destroyed hierarchy.
        mErrorView = null;
        //销毁时，对应adapter 去除引用
        if (mWrapperAdapter != null) {
            mWrapperAdapter.setFooterView(null);
        }
        mHandler.removeMessages(MSG_LOAD_MORE);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels every request tagged with this fragment, which includes those sent through
        // sendRequest without a tag of their own.
        VolleyManager.cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        // A null adapter also discards the wrapper, so the next non-null adapter gets a new one.
        if (adapter == null) {
            if (mWrapperAdapter != null) {
                mWrapperAdapter.setFooterView(null);
                mWrapperAdapter = null;
            }
        } else {
            if (mErrorView != null) {
                // The wrapper is reused when it is the given adapter or already wraps it, so
                // repeated calls do not nest wrappers. A new wrapper starts with its footer
                // hidden.
                if (mWrapperAdapter == null || (mWrapperAdapter != adapter && mWrapperAdapter.getWrappedAdapter() != adapter)) {
                    mWrapperAdapter = new HeaderFooterAdapter(adapter, null, mErrorView);
                    mWrapperAdapter.setFooterVisible(false);
                }
                adapter = mWrapperAdapter;
            }
        }
        super.setListAdapter(adapter);
    }

    @Override
    public int getErrorType(int what) {
        // A non-zero error type shows the list at once, and what 1002 turns auto-load off. Then,
        // for what 1003, type 0 cancels a pending reload and shows loading, while type 2 shows
        // retry. The toast for type 2 is skipped when the load runs in the background.
        int errorType = super.getErrorType(what);
        if (errorType != 0) {
            setListShownNoAnimation(true);
        }
        if (what == 1002) {
            setAutoLoad(false);
        }
        switch (errorType) {
            case 0:
                if (what == 1003) {
                    mHandler.removeMessages(MSG_LOAD_MORE);
                    showLoading();
                }
                break;
            case 2:
                if (what == 1003) {
                    showRetry();
                    if (!isLoadingInBackground()) {
                        ToastHelper.makeToast(getActivity(), R.string.a3m, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
        return errorType;
    }

    protected boolean hasData(D data) {
        return data != null;
    }

    @Override
    public void onPageLoaded(boolean refresh, D data) {
        super.onPageLoaded(refresh, data);
        // With data, the refresh time is stamped, then onDataReceived and updatePaging run.
        // Without data, updateEmptyState gets true only when a wrapper exists and already holds
        // rows.
        if (hasData(data)) {
            RefreshTimer.markRefreshed(listKey);
            onDataReceived(data);
            updatePaging(refresh);
        } else {
            updateEmptyState(mWrapperAdapter != null && !mWrapperAdapter.isEmpty());
            showSuccessToast(data);
        }
        // Runs on both branches so mRefreshing never stays set after a page arrives.
        resetLoadingFlag();
    }

    public void onDataReceived(D data) {

    }

    public void resetLoadingFlag() {
        mRefreshing = false;
    }

    @Override
    public void onPageFailed(boolean refresh, D data) {
        super.onPageFailed(refresh, data);


        // The footer is first put into loading; it stays there when the failed load still carried
        // data and switches to retry otherwise.
        showLoading();
        if (hasData(data)) {
            onDataRefreshed(data);
            updatePaging(refresh);
        } else {
            showRetry();
            showErrorToast(data);
        }
    }

    public void onDataRefreshed(D data) {

    }

    @Override
    public void onLoadStarted(int what) {
        super.onLoadStarted(what);
        // Only what 1003 switches the footer to loading here.
        if (what == 1003) {
            showLoading();
        }
    }

    public void updateEmptyState(boolean isEmpty) {
        if (mWrapperAdapter != null) {
            // With an extra view, the footer is always shown and swaps between the error view
            // (isEmpty true) and the extra view. Without one, the footer is shown only when
            // isEmpty is true.
            if (mExtraView != null && hasExtraView()) {
                if (isEmpty) {
                    mWrapperAdapter.setFooterView(mErrorView);
                } else {
                    mWrapperAdapter.setFooterView(mExtraView);
                }
                mWrapperAdapter.setFooterVisible(true);
            } else {
                mWrapperAdapter.setFooterVisible(isEmpty);
            }
        }
    }

    @Override
    public boolean canAutoLoadMore() {
        // Auto-load-more is allowed only while the footer is visible, so a hidden footer stops
        // paging.
        return mWrapperAdapter != null && mWrapperAdapter.isFooterVisible();
    }

    /**
     * The error view holds R.id.kp, R.id.kq and R.id.kr; loading shows only kq and retry shows
     * only kr, and kp stays hidden in both.
     */
    protected void showLoading() {
        if (mErrorView != null) {
            mErrorView.findViewById(R.id.kp).setVisibility(View.INVISIBLE);
            mErrorView.findViewById(R.id.kq).setVisibility(View.VISIBLE);
            mErrorView.findViewById(R.id.kr).setVisibility(View.INVISIBLE);
        }
    }

    protected void showRetry() {
        if (mErrorView != null) {
            mErrorView.findViewById(R.id.kp).setVisibility(View.INVISIBLE);
            mErrorView.findViewById(R.id.kq).setVisibility(View.INVISIBLE);
            mErrorView.findViewById(R.id.kr).setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected boolean onActionBarClickEvent() {
        // Any running fling is stopped first so it cannot carry the list away from position 0. The
        // method returns true only when the list has rows.
        if (getView() != null) {
            ListView listView = getListView();
            if (listView != null && listView.getCount() > 0) {
                ListViewHelper.stopSmoothScroll(listView);
                listView.setSelection(0);
                return true;
            }
        }
        return false;
    }

    @Override
    protected abstract BaseRequest<D> createRequest(boolean refresh);
}
