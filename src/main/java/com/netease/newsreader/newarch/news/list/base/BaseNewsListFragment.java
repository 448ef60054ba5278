/*
 * Base for a news column list page that ties the request-driven list to ad loading, a floating ad
 * dialog, exposure reporting and read-status events. Column id, name, pager position and the
 * float-ad flag are read from the fragment arguments before the parent onCreate runs. The exposure
 * reporter follows the fragment's create, resume, pause, visibility and destroy-view calls. Each
 * network response passes through onResponse, which may reset ad state and then hands the load to
 * a lazily created ad delegate; releaseDelegate clears that delegate's attach, dispatch and count
 * state. Ads delivered through onAdsLoaded are kept in adItems and turned into header data by
 * createAdData.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.base.event.IntEventData;
import com.netease.newsreader.newarch.base.event.StringEventData;
import com.netease.newsreader.newarch.base.exposure.ExposureFacade;
import com.netease.newsreader.newarch.base.exposure.ExposureHelper;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.ad.AppInfo;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.read.bean.ReadStatusBean;
import com.netease.nr.biz.ad.AdDialogFragment;
import com.netease.nr.biz.ad.AdDialogState;
import com.netease.nr.phone.main.MainNewsTabFragment;
import com.netease.nr.phone.main.MainTopNewsTabFragment;
import com.netease.nr.phone.main.MainVideoTabFragment;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNewsListFragment<AD, D, HD> extends BaseRequestListFragment<AD, D, HD>
        implements EventCenter.EventListener<ReadStatusBean>, BaseNewsListAdModel.AdModelCallback {

    private String columnId;
    private String columnName;

    /**
     * Index of this page in its pager; compared with the integer carried by action 11 to tell
     * whether this page became the current one.
     */
    private int positionInPager;
    /**
     * Ad model created by the first handled load that needs one; null before that and again after
     * releaseDelegate.
     */
    private BaseNewsListAdModel delegate;
    /**
     * Latest ads from onAdsLoaded; the list object is cleared and refilled rather than replaced.
     */
    protected List<AdItemBean> adItems = new ArrayList<>();

    /**
     * Initialised during field setup, so createReporter runs before any subclass field
     * initialiser; an override must not depend on subclass fields.
     */
    protected ExposureFacade reporter = createReporter();

    /**
     * Becomes true on the first handled load after a delegate exists; it decides whether a load
     * attaches the listener or only dispatches.
     */
    private boolean delegateAttached = false;
    /**
     * Records that the extra key was registered on the dispatcher, so registration happens once
     * and releaseDelegate knows to unregister it.
     */
    private boolean delegateSwitched = false;
    /**
     * Loads handled since the last release; passed to the delegate as the ad index and reset to 0
     * by releaseDelegate.
     */
    private int loadCount = 0;

    /**
     * Taken from the processFloatAD argument, default false; when false, showFloatAd returns at
     * once.
     */
    private boolean processFloatAd = false;

    /**
     * Dialog currently attached to this page; kept so a later response offering the same dialog id
     * only refreshes it instead of attaching again.
     */
    private AdDialogFragment floatAdDialog;

    private final String TAG = getClass().getSimpleName();
    /**
     * Joins class name, column id and column name, e.g. class X, id a and name b give X_a_b; null
     * until initArguments runs.
     */
    private String logTag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before the parent onCreate, so column values are already set for
        // anything the parent does during creation.
        initArguments();
        super.onCreate(savedInstanceState);
        reporter.createCache();
        // Balanced by the unregister call in onDestroy.
        EventCenter.getInstance().register("key_read_action", this);
    }

    protected ExposureFacade createReporter() {
        return new ExposureFacade(new FragmentHost());
    }

    @Override
    public void onResume() {
        super.onResume();
        reporter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        reporter.onPause();
    }

    protected String readColumnId() {
        // Empty string without arguments; with arguments but no columnId key, Bundle.getString
        // gives null.
        return getArguments() != null ? getArguments().getString("columnId") : "";
    }

    protected String readColumnName() {
        return getArguments() != null ? getArguments().getString("columnName") : "";
    }

    protected void initArguments() {
        columnId = readColumnId();
        columnName = readColumnName();
        if (getArguments() != null) {
            positionInPager = getArguments().getInt("positionInPager");
            processFloatAd = getArguments().getBoolean("processFloatAD", false);
        }
        // Built from the values just read, so it reflects the arguments at creation time.
        logTag = TAG + "_" + columnId + "_" + columnName;
    }

    @Override
    protected String getLogTag() {
        // Falls back to the parent's tag before initArguments has run.
        return logTag != null ? logTag : super.getLogTag();
    }

    protected String getArgumentsInfo() {
        if (getArguments() != null) {
            String columnId = getArguments().getString("columnId");
            String columnName = getArguments().getString("columnName");
            // No separator between the pairs, e.g. id a and name b give columnId=acolumnName=b.
            return "columnId=" + columnId + "columnName=" + columnName;
        }
        return "";
    }

    @Override
    public boolean loadNetData(boolean startup) {
        // The tab event is reported before the load starts; the parent's result is passed through
        // unchanged.
        reporter.reportTabEvent(startup);
        return super.loadNetData(startup);
    }

    @Override
    protected void onResponse(boolean reset, boolean append, D d) {
        // reset together with append marks a fresh first page. At that point ads are kept for
        // reuse when low-frequency ads are on; otherwise the delegate, the global ad state and the
        // stored ads are all cleared.
        if (reset && append) {
            if (AdHelper.isLowFreqAdEnabled()) {
                BaseApplication.getInstance().setReuseAdState(true);
            } else {
                releaseDelegate();
                BaseApplication.getInstance().resetAdState();
                clearAds();
            }
        }

        // Captured before super.onResponse so that handleLoadResult sees the loading flag as it
        // was when the response arrived.
        boolean loading = this.loading;
        super.onResponse(reset, append, d);

        // Requires both an ad-bearing column and low-frequency ads enabled.
        if (shouldProcessFloatAd())
            handleLoadResult(reset, append, loading);

        // The float ad is evaluated only for appending responses.
        if (append) showFloatAd();
    }

    /**
     * If no delegate can be created, the method returns early and loadCount stays unchanged. The
     * first load after creation attaches the listener, then either dispatches the ad key on reset
     * or reports the current index. Later resets dispatch the ad key again when appending; when
     * not appending, a ColumnDelegate instead registers its extra key once and dispatches that.
     * Every path that passes the early return increments loadCount, e.g. an attach followed by two
     * more loads leaves it at 3.
     */
    private void handleLoadResult(boolean reset, boolean append, boolean loading) {
        if (this.delegate == null) {
            this.delegate = createDelegate();
            if (this.delegate == null) return;
        }

        if (!this.delegateAttached) {
            this.delegateAttached = true;
            this.delegate.setListener(this);
            if (reset)
                dispatchData(this.delegate.getAdKey(), loading);
            else
                this.delegate.onAdIndexChanged(this.loadCount);

        } else if (reset) {
            // Only ColumnDelegate instances take the extra-key path for a reset that does not
            // append.
            boolean delegateChange = this.delegate instanceof ColumnDelegate;
            if (append) {
                dispatchData(this.delegate.getAdKey(), loading);

            } else if (delegateChange) {
                if (!delegateSwitched) {
                    // Set before registering so that later resets skip registration and
                    // releaseDelegate unregisters exactly once.
                    delegateSwitched = true;
                    ((AdDataDispatcher) this.delegate).registerExtra(this, this.delegate.getExtraKey(), 2);
                }
                dispatchData(this.delegate.getExtraKey(), loading);
            }
        }

        this.loadCount++;
    }

    /**
     * Does nothing unless the delegate is an AdDataDispatcher. Dispatch is forced only when the
     * float ad is enabled and a load was in progress; in that case the delegate's category is
     * first added to AdManager's cached URLs.
     */
    private void dispatchData(String key, boolean loading) {
        if (this.delegate instanceof AdDataDispatcher) {
            boolean force = isFloatAdEnabled() && loading;
            if (force)
                AdManager.addCachedUrl(this.delegate.getCategory());
            ((AdDataDispatcher) this.delegate).dispatch(key, this.loadCount, force);
        }
    }

    /**
     * False here, so dispatch is never forced unless a subclass overrides this.
     */
    protected boolean isFloatAdEnabled() {
        return false;
    }

    /**
     * Null unless a subclass enables needsDelegate; handleLoadResult then skips all ad work for
     * that load.
     */
    protected BaseNewsListAdModel createDelegate() {
        return needsDelegate() ? createDelegateByType() : null;
    }

    @NonNull
    private BaseNewsListAdModel createDelegateByType() {
        return useColumnDelegate() ? createColumnDelegate() : createDefaultDelegate();
    }

    @NonNull
    protected NewsListDelegate createDefaultDelegate() {
        return null;
    }

    @NonNull
    protected ColumnDelegate createColumnDelegate() {
        return null;
    }

    protected String getPageTag() {
        return AppInfo.getPageTag(this.getColumnId());
    }

    protected boolean needsDelegate() {
        return false;
    }

    protected boolean useColumnDelegate() {
        return false;
    }

    @Override
    public void onAdUpdated(AdItemBean newAd) {
    }

    @Override
    public void onAdsChanged(List<AdItemBean> adItems) {
    }

    @Override
    public void onAdsLoaded(List<AdItemBean> adItems) {
        // Ads delivered after the fragment has left its activity are ignored.
        if (getActivity() == null || !isAdded()) return;

        // Cleared first, so a null or empty delivery removes earlier ads.
        this.adItems.clear();
        if (adItems != null && !adItems.isEmpty())
            this.adItems.addAll(adItems);

        // The header is rebuilt only once the list has content; until then the ads wait in
        // adItems.
        if (getAdapter() != null && !getAdapter().isEmpty())
            reloadAds();
    }

    protected void reloadAds() {
        // Passes whatever createAdData returns, which is null here unless a subclass overrides it.
        setHeaderData(createAdData());
    }

    protected HD createAdData() {
        return null;
    }

    protected HD getCurrentAdData() {
        // Requires the adapter to exist; there is no null check.
        return getAdapter().getHeaderData();
    }

    protected BaseNewsListAdModel getDelegate() {
        return delegate;
    }

    protected String getColumnId() {
        return columnId;
    }

    protected String getColumnName() {
        return columnName;
    }

    protected boolean shouldProcessFloatAd() {
        return NewsColumnModel.hasAdColumn(this.columnId) && AdHelper.isLowFreqAdEnabled();
    }

    protected boolean isSpecialColumn() {
        return NewsColumnModel.hasHeadColumn(this.columnId);
    }

    @Override
    protected String getCacheKey() {
        // Keyed by class name and column id only, e.g. X_a, so pages of the same class and column
        // share one cache.
        return TAG + "_" + columnId;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActionBarTitle();
    }

    @Override
    protected void loadIfVisible() {
        super.loadIfVisible();
        if (getRecyclerView() != null) {
            // Forwards each child view's attach and detach to the reporter so exposure is tracked
            // per visible item; a listener is added on each call of this method.
            getRecyclerView().addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    reporter.onViewAttached(view);
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    reporter.onViewDetached(view);
                }
            });
        }
    }

    private void initActionBarTitle() {
        Bundle b = getArguments();
        // The title is set only when the showActionbarTitle argument is true.
        if (b != null && b.getBoolean("showActionbarTitle", false)) {
            setActionBarTitle(columnName);
        }
    }

    public void onTabPageChanged(String currentTabId) {
        Logger.d(getLogTag(), "onMainTabPageChanged:" + currentTabId);
        // Exposure is recomputed whenever the main tab changes, whichever tab is now shown.
        reporter.refreshExposure();
    }

    @Override
    public void onDestroyView() {
        // Releases the cache made in onCreate before the parent destroys the view.
        reporter.releaseCache();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        releaseDelegate();
        EventCenter.getInstance().unregister("key_read_action", this);
        super.onDestroy();
    }

    @Override
    public void onEvent(String key, int action, int extra, ReadStatusBean data) {
        // Events with null data or any key other than the one registered in onCreate are ignored.
        if (data != null) {
            if ("key_read_action".equals(key)) {
                onReadStatusChanged(data);
            }
        }
    }

    /**
     * Empty hook for subclasses that mark items as read.
     */
    protected void onReadStatusChanged(ReadStatusBean readStatusBean) {

    }

    /**
     * Unregisters the extra key only if handleLoadResult registered it. It then tells the delegate
     * to refresh, drops it, and resets the counters so the next load builds a new delegate. With
     * no delegate, only the counters are reset.
     */
    public void releaseDelegate() {
        if (this.delegate != null) {
            if (delegateSwitched && this.delegate instanceof AdDataDispatcher)
                ((AdDataDispatcher) this.delegate).unregisterExtra(this.delegate.getExtraKey());
            this.delegate.onRefreshData();
            this.delegate = null;
        }

        this.loadCount = 0;
        this.delegateAttached = false;
        this.delegateSwitched = false;
    }


    protected void clearAds() {
        // Empties the stored ads without rebuilding the header.
        this.adItems.clear();
    }

    /**
     * Looks up this column's float ad dialog. If there is none, the current one is hidden and
     * forgotten. If the new dialog's id matches the attached one, only its small ad is refreshed.
     * Otherwise the new dialog is attached and is kept only when attaching succeeds. Any exception
     * is printed and swallowed.
     */
    private void showFloatAd() {
        try {
            if (!isAdded() || !processFloatAd) return;

            AdDialogFragment newDia = null;
            if (AdManager.getFloatAd() != null)
                newDia = AdManager.getFloatAd().getAdDialogFragment4Columns(getColumnId());

            Log.d("AdDialogFragment", "processFloatAD newDia: " + newDia);

            if (newDia != null) {
                AdDialogFragment.setHostActivity(getActivity());

                if (floatAdDialog != null && newDia.getDialogId().equals(floatAdDialog.getDialogId())) {
                    if (floatAdDialog != null && newDia.getDialogId().equals(floatAdDialog.getDialogId())) {
                        Logger.i(getActivity().getClass().getSimpleName(), "FLOAT_AD_BEAN_LOG showSmallAD ");
                        floatAdDialog.refreshSmallAd();
                    }
                } else {

                    // Values in dp are converted to pixels, e.g. at density 2.0 the 10dp top
                    // margin becomes 20px and the 6dp width becomes 12px; the cast drops any
                    // fraction.
                    int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                            getResources().getDisplayMetrics());

                    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                            getResources().getDisplayMetrics());

                    boolean addSuccess = newDia.attachToFragment(this, width, topMargin);
                    if (addSuccess) {
                        newDia.parseArguments();
                        this.floatAdDialog = newDia;
                        this.floatAdDialog.refreshSmallAd();
                    }
                }

            } else {
                hideFloatAd();
                this.floatAdDialog = null;
            }
            Log.d("AdDialogFragment", "processFloatAD mFloatAdDialog: " + this.floatAdDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dismissFloatAd() {
        // Dismisses only a dialog that exists and is currently showing.
        if (floatAdDialog != null && floatAdDialog.getDialog() != null && floatAdDialog.getDialog().isShowing())
            floatAdDialog.dismiss();
    }

    private void hideFloatAd() {
        // Marks the shared dialog state invisible even when this page has no dialog of its own.
        AdDialogState.getInstance(getActivity()).setVisible(false);
        Log.d("AdDialogFragment", "processFloatAD hideFloatAd : false");
        if (this.floatAdDialog != null) {
            dismissFloatAd();
            floatAdDialog.hideSmallAd();
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        // Hiding the page dismisses the dialog but keeps floatAdDialog, so a later showFloatAd
        // with the same id only refreshes it.
        if (!isVisible && floatAdDialog != null)
            dismissFloatAd();
        reporter.onVisibilityChanged(isVisible);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the float ad; any other orientation runs showFloatAd again.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape)
            hideFloatAd();
        else
            showFloatAd();
    }


    public String getNTESUrlTag() {
        // e.g. column id a gives list_a.
        return "list_" + getColumnId();
    }

    @Override
    public void onRefreshingChanged(boolean refreshing) {
        // The reported reason is pull-down when refreshing starts, or automatic when refreshing
        // stops while a load is still running.
        if (refreshing)
            GalaxyEventReporter.reportNewsListRefresh("下拉");
        else if (isLoading())
            GalaxyEventReporter.reportNewsListRefresh("自动");

        // Exposure is flushed only when no load is in progress.
        if (!isLoading())
            reporter.flushExposure(false, reporter.getColumnId());
        super.onRefreshingChanged(refreshing);
    }

    protected void onNewsPagerTabChanged(boolean isCurrentItem) {
        Logger.d(getLogTag(), "onNewsPagerTabChanged isCurrentItem:" + isCurrentItem);
    }

    @Override
    public boolean isEventTarget(int action, IEventData data) {
        // Claims actions 10 and 11; whether action 9 reaches onEvent is left to the parent's
        // isEventTarget.
        switch (action) {
            case 11:
            case 10:
                return true;
            default:
                return super.isEventTarget(action, data);
        }
    }

    @Override
    public boolean onEvent(int action, IEventData data) {
        // Only action 9 returns true; actions 10 and 11 are handled but return false.
        boolean processed = false;
        switch (action) {
            case 9:
                onTabReselectedEvent();
                processed = true;
                break;
            case 10:
                // Assumes the data type for each action; any other type throws ClassCastException.
                String tabId = ((StringEventData) data).getData();
                onTabPageChanged(tabId);
                break;
            case 11:
                IntEventData b = (IntEventData) data;
                // True when the integer in the event equals this page's pager position.
                onNewsPagerTabChanged(positionInPager == b.getData());
                break;
            default:
                processed = super.onEvent(action, data);
        }
        return processed;
    }

    // 0：滚动到顶部；1：刷新列表
    private void onTabReselectedEvent() {
        // getTabClickAction returns 0 here, so reselecting the tab scrolls to the top by default;
        // values other than 0 and 1 do nothing.
        int tabClickAction = getTabClickAction();
        switch (tabClickAction) {
            case 0:
                scrollToTop();
                break;
            case 1:
                // With content, calls setRefreshing(false); with an empty list, triggers the empty
                // view's retry. Both cases report the refresh with the bottom-tab label.
                if (getAdapter() != null && !getAdapter().isEmpty()) {
                    setRefreshing(false);
                } else if (getEmptyViewController() != null) {
                    getEmptyViewController().triggerRetry();
                }
                GalaxyEventReporter.reportNewsListRefresh("底部TAB");
                break;

        }
    }

    protected int getTabClickAction() {
        return 0;
    }

    /**
     * Gives the exposure reporter access to this fragment's activity, list, parent tab and column
     * values; each getter reads the fragment at the time it is called.
     */
    public class FragmentHost implements ExposureHelper.ExposureHost {

        @Override
        public Activity getHostActivity() {
            return BaseNewsListFragment.this.getActivity();
        }

        @Override
        public BaseRequestListFragment getListFragment() {
            return BaseNewsListFragment.this;
        }

        @Override
        public Fragment getTabFragment() {
            return BaseNewsListFragment.this.getParentFragment();
        }

        @Override
        public HeaderOnlyAdapter getListAdapter() {
            return BaseNewsListFragment.this.getAdapter();
        }

        @Override
        public RecyclerView getRecyclerView() {
            return BaseNewsListFragment.this.getRecyclerView();
        }

        @Override
        public String getTabId() {
            return BaseNewsListFragment.this.getColumnId();
        }

        @Override
        public String getSubTabId() {
            return BaseNewsListFragment.this.getColumnName();
        }

        @Override
        public String getColumnId() {
            // Starts from the column name. Under MainNewsTabFragment the name is returned
            // unchanged. Under the top-news or video tab fragment it is joined into a path with a
            // string resource. Under any other parent, including none, GalaxyUtils' current column
            // is used instead.
            String columnId = getSubTabId();
            Fragment tabFragment = getTabFragment();
            if (!(tabFragment instanceof MainNewsTabFragment)) {
                if (tabFragment instanceof MainTopNewsTabFragment) {
                    columnId = GalaxyUtils.buildColumnPath(BaseApplication.getInstance().getString(R.string.lb), columnId, "");
                } else if (tabFragment instanceof MainVideoTabFragment) {
                    columnId = GalaxyUtils.buildColumnPath(BaseApplication.getInstance().getString(R.string.lc), columnId, "");
                } else {
                    columnId = GalaxyUtils.getCurrentColumn();
                }
            }
            return columnId;
        }

        @Override
        public String getColumnTag() {
            // Always empty here.
            return "";
        }
    }
}
