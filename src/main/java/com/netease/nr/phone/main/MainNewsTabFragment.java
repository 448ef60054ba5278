/*
 * Hosts the news tab: a ViewPager of column fragments under a sliding tab strip, a column dialog
 * that lives on the child back stack with its own header, and a timed coin-task button. Columns
 * are read from NewsColumnModel into one list that the pager adapter shares, so reloading that
 * list and calling notifyDataSetChanged refreshes the pages. A requested page index waits in
 * currentPosition until a pager exists and is applied in onResume. Timer-task views are updated
 * from listener callbacks posted to the main looper. City, live and config listeners and the
 * content observer are removed in onDestroy, and the coin-result listener in onDestroyView.
 */
package com.netease.nr.phone.main;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.newarch.base.event.IntEventData;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.column.ColumnFragmentFactory;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.column.bean.BeanNewsColumn;
import com.netease.newsreader.newarch.view.ThrottledClickListener;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.NewColumnGuideConfig;
import com.netease.nr.base.config.explorerconfig.ExploreConfigBanner;
import com.netease.nr.base.config.explorerconfig.ExploreConfigBannerPList;
import com.netease.nr.base.config.explorerconfig.ExploreConfigManager;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.nr.base.view.SlidingTabLayout;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.base.view.ViewPagerForSlider;
import com.netease.nr.biz.city.CityManager;
import com.netease.nr.biz.live.LiveListenerRegistry;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.score.TimerScoreModel;
import com.netease.nr.biz.pc.sync.SyncFeatureFlags;
import com.netease.nr.biz.score.CoinFlushRegistry;
import com.netease.nr.biz.setting.GuideManager;
import com.netease.util.fragment.FragmentStatePagerAdapterImpl;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;
import com.nt.topline.debug.DebugSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻Tab的容器
 *
 */
public class MainNewsTabFragment extends MainBaseFragmentParent implements FragmentManager.OnBackStackChangedListener, ViewPager.OnPageChangeListener, View.OnClickListener, CityManager.LocalCityListener, LiveListenerRegistry.LiveListener, TimerScoreModel.OnFlushTimerScoreListener, MainNewsColumnDialog.ColumnActionListener {
    /**
     * Created in onViewCreated and nulled in onDestroyView; every method that touches pages checks
     * it for null, so they do nothing while no view exists.
     */
    private ColumnPagerAdapter pagerAdapter;
    private ViewPagerForSlider viewPager;
    private View headerView;

    /**
     * Pending page index, where -1 means none; setCurrentPage resets it to -1 once the pager has
     * taken it, otherwise it waits for onResume and is saved under "CURR_POS".
     */
    private int currentPosition = -1;
    /**
     * The adapter is given this same instance, so loadColumns clears and refills it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<BeanNewsColumn> columns = new ArrayList<BeanNewsColumn>();

    //定时任务
    private LinearLayout timeTaskLayout;
    private LinearLayout timeTaskSubLayout;
    private TextView timerText;
    private ImageView timerIcon;


    /**
     * Read by onBackStackChanged when the back stack empties, to decide whether MainActivity shows
     * its tab host; written by dismissColumnDialog.
     */
    private boolean tabVisible = true;

    /**
     * The Handler is made on the thread that constructs the fragment, so onChange is delivered on
     * that thread's looper.
     */
    private final ContentObserver columnObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            // Changes made through this same observer still reach onChange, so the column list
            // reloads whoever wrote it.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            // The list must be reloaded before refreshColumns, because indexOfTid searches the
            // adapter's copy of this list.
            loadColumns();

            refreshColumns();
            ConfigDefault.setTopColumnChanged(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableThemeTracking();

        //定时任务配置
        ExploreConfigManager.addListener(bannerListener);
        // Stops any countdown already running before this fragment becomes the model's listener
        // below.
        onFlushTimerScoreCleanup();

        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            // Only stored here; onResume moves the pager to it once the view exists.
            currentPosition = savedInstanceState.getInt("CURR_POS");
        }

        CityManager.addLocalListener(this);

        // With notifyForDescendants true, changes to URIs below the table URI also trigger the
        // observer.
        getActivity().getContentResolver().registerContentObserver(
                BaseContentProvider.toTableUri("new_top_columns"), true, columnObserver
        );

        // No adapter exists yet, so this only fills the list; onViewCreated builds the adapter
        // over it.
        loadColumns();

        LiveListenerRegistry.addListener(this);
        CoinFlushRegistry.addResultListener(scoreListener);
        // The model's singleton reports countdown state back through onFlushTimerScore.
        TimerScoreModel.getInstance(getContext()).setListener(this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.py, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Usually -1 by now, since setCurrentPage clears it once applied; only an index that is
        // still pending survives recreation.
        outState.putInt("CURR_POS", currentPosition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getChildFragmentManager().addOnBackStackChangedListener(this);
        viewPager = (ViewPagerForSlider) view.findViewById(R.id.h2);
        headerView = view.findViewById(R.id.ld);

        // onDestroyView nulls the adapter, so each new view gets a fresh adapter over the same
        // column list.
        if (pagerAdapter == null) {
            pagerAdapter = new ColumnPagerAdapter(getChildFragmentManager(), columns);
        }

        View vPagerTab = viewPager.findViewById(R.id.kg);
        ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) vPagerTab.getLayoutParams();
        if (layoutParams != null) {
            // The tab container sits inside the ViewPager; marking it a decor view keeps the pager
            // from treating it as a page and lays it out as a fixed strip.
            layoutParams.isDecor = true;
        }
        SlidingTabLayout tabStrip = (SlidingTabLayout) vPagerTab.findViewById(R.id.avt);
        tabStrip.setDistributeEvenly(false);
        tabStrip.setSideShadowEnable(true);
        tabStrip.setViewPager(viewPager);
        // Page changes reach onPageSelected through the tab strip rather than through the pager
        // directly.
        tabStrip.setOnPageChangeListener(this);

        viewPager.setAdapter(pagerAdapter);

        //init定时任务相关
        initTimerViews(view);

        //获取定时任务接口
        if (!AccountModel.isLoggedIn()) {
            Log.d("TIMER_SCORE_LOG", "启动  未登录 显示可领取");

            // Logged-out users see the claimable state with the configured task value; logged-in
            // users wait for the timer list, whose result comes back through onFlushTimerScore.
            onFlushTimerScore(true, ExploreConfigManager.getTimingDrawCoinTask(), null);

        } else {
            Log.d("TIMER_SCORE_LOG", "启动  已登录 请求时间列表接口");
            TimerScoreModel.getInstance(getContext()).fetchTimerList();
        }

    }


    //定时有关的组件初始化
    private void initTimerViews(View vRoot) {
        timeTaskSubLayout = (LinearLayout) vRoot.findViewById(R.id.avs);
        timeTaskLayout = (LinearLayout) vRoot.findViewById(R.id.avq);
        timeTaskLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Logged out: enable the model and open login. Logged in: time type 1 claims coins
                // when the network is up, type 2 shows the explanation dialog, and any other type
                // does nothing.
                if (!AccountModel.isLoggedIn()) {
                    TimerScoreModel.getInstance(getContext()).setEnabled(true);
                    AccountModel.launchLogin(MainNewsTabFragment.this.getActivity(), "定时任务");
                } else {
                    if (TimerScoreModel.getInstance(getContext()).getTimeType() == 1) {
                        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                            ToastHelper.showToast(getContext(), R.string.a3m);
                        } else {
                            Log.d("TIMER_SCORE_LOG", "已登陆，并可领取，请求领取金币接口");
                            CoinFlushRegistry.requestTimerScore(getContext());
                            CoinFlushRegistry.notifyResult(false);
                        }
                   } else if (TimerScoreModel.getInstance(getContext()).getTimeType() == 2) {
                        Log.d("TIMER_SCORE_LOG", "弹说明Dialog");
                        CoinFlushRegistry.showScoreDialog(getContext());
                    }
                }
            }
        });
        timerIcon = (ImageView) vRoot.findViewById(R.id.o9);
        timerText = (TextView) vRoot.findViewById(R.id.avr);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onApplyTheme(ThemeManager mgr, View view) {
        super.onApplyTheme(mgr, view);

        // The pager is looked up from the view passed in rather than from the field.
        ViewPagerForSlider vp = (ViewPagerForSlider) view.findViewById(R.id.h2);
        vp.applyTheme(mgr, R.id.avt);

        vp.findViewById(R.id.kg);

        // Header theming follows the pager so both use the same manager state.
        mgr.applyBackground(headerView, R.drawable.hc);
        applyHeaderTheme(mgr);

    }

    /**
     * Themes the column dialog's header; does nothing before the view exists or when the layout
     * has no header.
     */
    private void applyHeaderTheme(ThemeManager mgr) {
        if (getView() != null) {
            View vHeader = getView().findViewById(R.id.an4);
            if (vHeader != null) {
                mgr.applyBackground(vHeader, R.drawable.bh);
                mgr.applyBackground(vHeader.findViewById(R.id.an6), R.drawable.eq);
                mgr.applyImageDrawable((ImageView) vHeader.findViewById(R.id.an6), R.drawable.x7);
                mgr.applyTextColor((TextView) vHeader.findViewById(R.id.an7), R.color.kr);
                mgr.applyTextColor((TextView) vHeader.findViewById(R.id.an5), R.color.kz);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending index wins over the intent's column extra; the extra is removed after use so a
        // later resume does not jump back to it.
        if (currentPosition != -1) {
            setCurrentPage(currentPosition);
        } else {
            String tid = null;
            if (getActivity() != null && getActivity().getIntent() != null) {
                tid = getActivity().getIntent().getStringExtra("news_column_tid");
            }
            if (!TextUtils.isEmpty(tid)) {
                getActivity().getIntent().removeExtra("news_column_tid");
                selectColumn(tid);
            }
        }
        // Brings header visibility and the tab host in line with the back stack, which may have
        // changed while paused.
        onBackStackChanged();

        String tid = NewsColumnModel.getPendingColumnId();
        // onHiddenChanged stores this same string as the pending id when the tab is shown, so a
        // match reports and saves the current column on resume.
        if (getString(R.string.l6).equals(tid)) {
            reportSelectedColumn();
            saveColumnState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any guide overlay is closed so it does not outlive the visible tab.
        GuideManager.getInstance().dismissGuide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avt://PagerTab

                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Removed with the views because its callback writes to timeTaskLayout.
        CoinFlushRegistry.removeResultListener(scoreListener);
        getChildFragmentManager().removeOnBackStackChangedListener(this);
        viewPager = null;
        // With both fields null, selectColumn, setCurrentPage, reportSelectedColumn and
        // saveColumnState do nothing until a new view exists.
        pagerAdapter = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        CityManager.removeLocalListener(this);
        // Pairs with the registration in onCreate.
        getActivity().getContentResolver().unregisterContentObserver(columnObserver);
        LiveListenerRegistry.removeListener(this);

        //定时任务清理
        ExploreConfigManager.removeListener(bannerListener);

        super.onDestroy();
    }

    @Override
    protected boolean onBackPressed() {
        // Returns true only when the child back stack popped an entry; a thrown exception is
        // printed and the press is reported as not handled.
        boolean result = false;
        try {
            if (isColumnDialogShown()) {
                SyncFeatureFlags.reset();
            }
            result = getChildFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void goBack() {
        // Closes the column dialog by passing the header's an6 view to the dialog's own onClick,
        // so it runs the same path as a tap there.
        if (getView() != null) {
            FragmentManager fm = getChildFragmentManager();
            MainNewsColumnDialog dialogFragment = fm != null ? (MainNewsColumnDialog)
                    fm.findFragmentById(R.id.an8) : null;
            if (dialogFragment != null) {
                View header = getView().findViewById(R.id.an4);
                dialogFragment.onClick(header.findViewById(R.id.an6));
            }
        }
    }

    public void refreshColumns() {
        // Reselects whatever column id the model currently holds as home.
        selectColumn(NewsColumnModel.getHomeColumnId());
    }

    public void selectColumn(String tid) {
        // An empty tid is ignored; a tid not in the list gives -1, which setCurrentPage clamps to
        // the first page.
        if (pagerAdapter != null && !TextUtils.isEmpty(tid)) {
            setCurrentPage(pagerAdapter.indexOfTid(tid));
        }
    }

    public void setCurrentPage(int index) {
        // Recorded first so that, with no pager yet, onResume can apply it later.
        currentPosition = index;
        if (pagerAdapter != null && viewPager != null) {
            // Clamps into range: with 8 columns, 12 becomes 7 and -1 becomes 0; with no columns
            // min gives -1 and max lifts it to 0.
            index = Math.max(0, Math.min(index, pagerAdapter.getCount() - 1));
            viewPager.setCurrentItem(index, false);
            SlidingTabLayout layout = (SlidingTabLayout) viewPager.findViewById(R.id.avt);
            if (layout != null) {
                // updateTabs re-reads page titles, so the local column shows the current city
                // name.
                layout.updateTabs();
            }
            currentPosition = -1;
        }
    }

    /**
     * Seeds the dialog with the current home column and routes its selection and edit callbacks to
     * this fragment.
     */
    public void bindColumnDialog(MainNewsColumnDialog dialog) {
        if (dialog != null) {
            dialog.setSelectedTid(NewsColumnModel.getHomeColumnId());
            dialog.setColumnActionListener(this);
        }
    }

    public boolean isColumnDialogShown() {
        if (getView() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.an8);
            // The dialog counts as shown only when a fragment in container an8 is currently added.
            return fragment != null && fragment.isAdded();
        }
        return false;
    }

    private void dismissColumnDialog(boolean showTabHost) {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.an8);
        // When the tab host is to stay hidden, the dialog's exit animation is turned off first.
        if (fragment != null && !showTabHost && fragment instanceof MainNewsColumnDialog) {
            ((MainNewsColumnDialog) fragment).setAnimationEnabled(false);
        }
        try {
            fm.popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored for onBackStackChanged, which passes it to MainActivity when the stack is empty.
        tabVisible = showTabHost;

        SyncFeatureFlags.reset();
        // 通知栏目编辑结束
        EventCenter.getInstance().dispatch("key_column_manager_state_changed", false);
    }

    @Override
    public void onColumnSelected(String tid) {
        // The pager moves to the chosen column before the dialog is popped.
        selectColumn(tid);
        dismissColumnDialog(true);
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        View parentView = getView();
        View header = parentView != null ? parentView.findViewById(R.id.an4) : null;
        if (header != null) {
            TextView titleView = (TextView) header.findViewById(R.id.an5);
            // In edit mode an7 is shown and an6 becomes INVISIBLE, keeping its space; leaving edit
            // mode shows an6 and removes an7 with GONE. The title changes to match.
            if (editMode) {
                header.findViewById(R.id.an7).setVisibility(View.VISIBLE);
                header.findViewById(R.id.an6).setVisibility(View.INVISIBLE);
                setDialogTitle(true, titleView);
            } else {
                header.findViewById(R.id.an6).setVisibility(View.VISIBLE);
                header.findViewById(R.id.an7).setVisibility(View.GONE);
                setDialogTitle(false, titleView);
            }
        }
    }

    private void setDialogTitle(boolean isEditMode, TextView tv) {
        // With no TextView passed in, the title is looked up under the header; nothing happens if
        // the header is missing.
        if (tv == null) {
            View parentView = getView();
            View header = parentView != null ? parentView.findViewById(R.id.an4) : null;
            if (header != null) {
                TextView titleView = (TextView) header.findViewById(R.id.an5);
                titleView.setText(isEditMode ? getString(R.string.lh) : getString(R.string.lm));
            }
        } else {
            tv.setText(isEditMode ? getString(R.string.lh) : getString(R.string.lm));
        }
    }

    private void updateDialogTitle(boolean isEditMode) {
        setDialogTitle(isEditMode, null);
    }

    @Override
    public void onBackStackChanged() {
        FragmentManager fm = getChildFragmentManager();
        // A non-empty child back stack means the column dialog is up; the visibility checks keep
        // each animation from replaying when the state has not changed.
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            View parentView = getView();
            View header = parentView != null ? parentView.findViewById(R.id.an4) : null;
            if (header != null && header.getVisibility() != View.VISIBLE) {
                header.setVisibility(View.VISIBLE);
                header.startAnimation(AnimationUtils.loadAnimation(MainNewsTabFragment.this.getActivity(), R.anim.ac));
                // Each time the header reappears, the title is reset to its non-edit text.
                updateDialogTitle(false);
            }
        } else {
            View parentView = getView();
            View header = parentView != null ? parentView.findViewById(R.id.an4) : null;
            if (header != null && header.getVisibility() == View.VISIBLE) {
                header.setVisibility(View.INVISIBLE);
                header.startAnimation(AnimationUtils.loadAnimation(MainNewsTabFragment.this.getActivity(), R.anim.ad));
            }
            // Sent on every change that leaves the stack empty, even when the header was already
            // hidden.
            notifyMainActivity(tabVisible);
        }
    }

    private void notifyMainActivity(boolean show) {
        FragmentActivity fa = getActivity();
        // Only a MainActivity host has a tab host to toggle; other activities are left alone.
        if (fa instanceof MainActivity) {
            ((MainActivity) fa).showTabHost(show);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Marks the tab as shown; onResume tests for the same value before reporting and
            // saving.
            NewsColumnModel.setPendingColumnId(getString(R.string.l6));

            reportSelectedColumn();
            saveColumnState();
        }
        if (hidden) {
            // Hiding the tab closes an open column dialog and leaves the tab host visible.
            if (isColumnDialogShown()) {
                dismissColumnDialog(true);
            }
        }
    }

    private void reportSelectedColumn() {
        if (viewPager != null && pagerAdapter != null) {
            // The page under the pager's current item is reported; the compared tid is always
            // reported as 本地 instead of its tname.
            int position = viewPager.getCurrentItem();
            if (position >= 0) {
                String tid = pagerAdapter.getTid(position);
                String tname = pagerAdapter.getTname(position);
                GalaxyEventReporter.reportDu("T1351840906470".equals(tid) ? "本地" : tname);
            }
        }
    }

    private void reportColumnEvent(String tid, String tname) {
        // Both values must be non-empty; one specific tid goes to reportListY and every other tid
        // to reportColumn.
        if (!TextUtils.isEmpty(tid) && !TextUtils.isEmpty(tname)) {
            if ("T1405479617267".equals(tid)) {
                GalaxyEventReporter.reportListY(tname);
            } else {
                GalaxyEventReporter.reportColumn(tname);
            }
        }
    }

    /**
     * Stores the current page's name and tid in NewsColumnModel, which refreshColumns and
     * bindColumnDialog read back.
     */
    private void saveColumnState() {
        if (viewPager != null && pagerAdapter != null) {
            int position = viewPager.getCurrentItem();
            if (position >= 0) {
                String tid = pagerAdapter.getTid(position);
                String tname = pagerAdapter.getTname(position);
                NewsColumnModel.setDefaultColumnName("T1351840906470".equals(tid) ? "本地" : tname);
                NewsColumnModel.setHomeColumnId(tid);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selected index is sent as an IntEventData under event code 11.
        dispatchEvent(11, new IntEventData(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onLocalCityChanged(String province, String city) {
        // A new city triggers a reselect of the home column; the tab refresh in setCurrentPage
        // also reloads the local column's city title.
        refreshColumns();
    }

    /**
     * Pager Adapter
     */
    private class ColumnPagerAdapter extends FragmentStatePagerAdapterImpl {
        /**
         * The constructor replaces this with the fragment's list, so both share one instance.
         */
        private List<BeanNewsColumn> columns = new ArrayList<BeanNewsColumn>();

        public ColumnPagerAdapter(FragmentManager fm, List<BeanNewsColumn> columns) {
            super(fm);
            this.columns = columns;
        }

        @Override
        public String getItemKey(int position) {
            // Pages are keyed by tid, so getItemPosition can find a saved page at its new index
            // after the list changes.
            return getTid(position);
        }

        @Override
        public int getCount() {
            return columns != null ? columns.size() : 0;
        }

        @Override
        public Fragment createFragment(int position) {
            String tid = getTid(position);
            String tname = getTname(position);
            return ColumnFragmentFactory.createFragment(getActivity(), position, tid, tname, null);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String tid = getTid(position);
            // The compared tid shows the local city's name as its title instead of the stored
            // tname.
            if ("T1351840906470".equals(tid)) {
                return CityManager.getCityName(CityManager.getLocalCity(getActivity(), false));
            } else {
                return getTname(position);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Looks the page's tid up in the current list; a column that is no longer present
            // returns POSITION_NONE so the pager drops its page.
            FragmentStatePagerAdapterImpl.PageEntry pe = (FragmentStatePagerAdapterImpl.PageEntry) object;
            String key = pe != null ? pe.getKey() : null;
            int pos = indexOfTid(key);
            return pos == -1 ? POSITION_NONE : pos;
        }

        @Override
        public void onPrimaryItemChanged(ViewGroup container, int position, Object object, Object tag) {
            // Runs when a page becomes the primary item: clears the new-column guide flags if it
            // is the guided column, saves it as home, records the visit time, syncs an open dialog
            // and sends statistics.
            super.onPrimaryItemChanged(container, position, object, tag);

            String tid = getTid(position);

            if (NewColumnGuideConfig.getColumnId().equals(tid)) {
                NewColumnGuideConfig.setStarShow(false);
                NewColumnGuideConfig.setDialogShow(false);
            }
            NewsColumnModel.setHomeColumnId(tid);

            NewsColumnModel.recordLastTime(tid);

            FragmentManager fm = getChildFragmentManager();
            MainNewsColumnDialog dialogFragment = fm != null ? (MainNewsColumnDialog)
                    fm.findFragmentById(R.id.an8) : null;
            if (dialogFragment != null) {
                dialogFragment.setSelectedTid(tid);
            }

            // 统计城市频道的切换
            String cityName = CityManager.getCityName(CityManager.getLocalCity(getActivity(), false));
            if (TextUtils.isEmpty(cityName)) {
                // An empty city name is reported as 全国.
                cityName = "全国";
            }
            String tname = getTname(position);
            if ("T1351840906470".equals(tid)) {
                GalaxyEventReporter.reportLocalY(cityName);
                // The local column's name is replaced with 本地 for every report below and for the
                // saved default name.
                tname = "本地";
            } else if ("T1348654085632".equals(tid)) {
                GalaxyEventReporter.reportHouseY(cityName);
            } else if ("T1348654060988".equals(tid)) {
                GalaxyEventReporter.reportAutoY(cityName);
            }

            // The duration report is sent only when a page object is given.
            if (object != null) {
                GalaxyEventReporter.reportDu(tname);
            }
            NewsColumnModel.setDefaultColumnName(tname);
            reportColumnEvent(tid, tname);
            GalaxyEventReporter.reportListE(tname);
        }

        private String getTid(int position) {
            String tid = null;
            // Out-of-range positions and null column entries both give null.
            if (position >= 0 && position < getCount()) {
                BeanNewsColumn column = columns.get(position);
                tid = column != null ? column.getTid() : null;
            }
            return tid;
        }

        private String getTname(int position) {
            String tname = null;
            if (position >= 0 && position < getCount()) {
                BeanNewsColumn column = columns.get(position);
                tname = column != null ? column.getTname() : null;
            }
            return tname;
        }

        private int indexOfTid(String tid) {
            if (!TextUtils.isEmpty(tid)) {
                // Returns the first match, so duplicate tids always resolve to the lower index; an
                // empty tid or no match gives -1.
                for (int i = 0; i < getCount(); ++i) {
                    BeanNewsColumn bnc = columns.get(i);
                    if (bnc != null && tid.equals(bnc.getTid())) {
                        return i;
                    }
                }
            }

            return -1;
        }
    }

    private void loadColumns() {
        // Cleared first, so a null or empty model result leaves the pager with no pages.
        columns.clear();

        List<BeanNewsColumn> list = NewsColumnModel.getSelectedColumns();
        if (list != null && !list.isEmpty()) {
            columns.addAll(list);
            if (DebugSwitches.isShowNewList()) {
                // The test column goes at index 1; the non-empty check guarantees index 0 exists.
                columns.add(1, DebugSwitches.createTestColumn());
            }
        }

        // Before onViewCreated the adapter is null, and the new list is picked up when it is
        // created.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Stops a countdown left running by an earlier news tab, so it does not report to views that
     * are gone; the countdown starts again once the timer list is fetched.
     */
    private void onFlushTimerScoreCleanup() {
        TimerScoreModel.getInstance(getContext()).stopTimer();
    }

    // 定时任务状态更新
    @Override
    public void onFlushTimerScore(final boolean timeIsUp, final int amount, final String timeText) {
        Log.d("TIMER_SCORE_LOG", " --- flushTimerScoreView --- timeIsUp: " + timeIsUp + ", time: " + timeText);
        // Callbacks may arrive off the main thread, and Android views may only be changed on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A news tab whose view is not made yet has no timer views.
                if (timerText == null) {
                    return;
                }
                if (timeIsUp) {
                    // A zero amount is omitted: 0 gives "领取金币" and 5 gives "领取5金币".
                    timerText.setText("领取" + (amount == 0 ? "" : amount) + "金币");
                    timerIcon.setImageResource(R.drawable.a7c);
                } else {
                    // Before time is up, the remaining-time text is shown with 可领 after it.
                    timerText.setText(timeText + "可领");
                    timerIcon.setImageResource(R.drawable.a8h);
                }
            }
        });

    }


    /**
     * Sets both task layouts' enabled state on the main looper; registered in onCreate and removed
     * in onDestroyView.
     */
    CoinFlushRegistry.ResultListener scoreListener = new CoinFlushRegistry.ResultListener() {
        @Override
        public void onResult(final boolean enabled) {
            Log.d("TIMER_SCORE_LOG", "------ flushTimeTaskView -----enable : " + enabled);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    timeTaskLayout.setEnabled(enabled);
                    timeTaskSubLayout.setEnabled(enabled);
                }
            });
        }
    };

    /**
     * Only the timing coin-task change is acted on; the other two callbacks are empty.
     */
    private ExploreConfigManager.ExploreConfigListener bannerListener = new ExploreConfigManager.ExploreConfigListener() {

        @Override
        public void onPlistChanged(List<ExploreConfigBannerPList> mLatestPlistList) {
        }

        @Override
        public void onBannerChanged(ExploreConfigBanner config) {
        }

        @Override
        public void onTimingDrawCoinTaskChanged(int timerInterval) {
            if (!AccountModel.isLoggedIn()) {
                // For logged-out users, the new value is shown as the claimable amount; logged-in
                // users keep the timer list's state.
                onFlushTimerScore(true, timerInterval, null);
            }
        }
    };

}
