/*
 * Base screen that shows a header above a row of tabs, each tab backed by a child fragment in a
 * ViewPager. It loads a TabDataWrapper from local storage, keyed by the cache key plus the tid
 * argument, or from the network. The network request's parser drops tabs of unsupported type or
 * without a name. A response with header data is saved as JSON on the thread pool, handed to the
 * TabHeaderBinder, and used to rebuild the adapter's fragments. A refresh with no usable data
 * shows an empty view instead. Subclasses provide parsing, the request info and the header binder.
 */
package com.netease.nr.biz.subscribe.base.fragment.tabinfo;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.storage.LocalStorage;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.BaseRequestFragment;
import com.netease.newsreader.newarch.base.cache.CacheStrategy;
import com.netease.newsreader.newarch.base.cache.ExpiringCacheItem;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.SlidingTabLayout;
import com.netease.nr.base.view.ViewPagerForSlider;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.bean.TabDataWrapper;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.tabs.TabWebViewFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 带header和tab页的信息页基类
 */
public abstract class BaseTabInfoFragment<T> extends BaseRequestFragment<TabDataWrapper<T>> {

    /**
     * Created in onCreate, so it exists before initViews inflates the header and before any
     * response arrives; released in onDestroyView.
     */
    protected TabHeaderBinder<T> headerBinder;//header绑定
    protected ViewPagerForSlider viewPager;//ViewPager
    private TabPagerAdapter pagerAdapter;//adapter
    private SlidingTabLayout tabLayout;//tabs

    private View headerView;//banner外层
    private View tabContainer;//tab栏外层
    private View emptyView;//空白页外层

    /**
     * Copy of the last non-empty tab list shown, exposed to subclasses through getTabInfoList;
     * null until then.
     */
    private List<TabDataWrapper.TabInfo> tabInfoList;
    /**
     * -1 means not chosen yet; getSelectedIndex fills it once from getDefaultTabIndex and then
     * keeps it for every later response.
     */
    private int selectedTab = -1;// 当前选中的tab

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must happen before initViews, because initHeaderView reads the binder's layout resource
        // to inflate the header stub.
        headerBinder = createHeaderBinder();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionBar actionBar = ((FragmentActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        initHeaderView(rootView);
        initViewPager(rootView);
    }

    /**
     * 初始化ViewPager所需要的控件
     *
     * @param rootView the rootView of the whole fragment
     */
    private void initViewPager(View rootView) {
        // Without a tid no pager, adapter or tab layout is set up, so viewPager, pagerAdapter,
        // tabLayout and tabContainer all stay null.
        if (TextUtils.isEmpty(getTid())) {
            return;
        }
        viewPager = (ViewPagerForSlider) rootView.findViewById(R.id.kf);//ViewPager
        viewPager.setOffscreenPageLimit(3);//左右各缓存3个fragment

        //adapter
        pagerAdapter = new TabPagerAdapter(getContext(), getChildFragmentManager(), getTid());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.h3);//tabs
        tabLayout.setDistributeEvenly(false);
        tabLayout.setViewPager(viewPager);//tabs

        // Looked up inside the ViewPager, not the root view; marking it as a decor view makes the
        // ViewPager lay it out as a fixed child rather than as a page.
        tabContainer = viewPager.findViewById(R.id.kg);//tab的container
        final ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) tabContainer.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.isDecor = true;//以设置layoutParameters的方式设置位置为顶层
        }
    }

    @Override
    protected CacheStrategy createCacheStrategy(String url) {
        return new ExpiringCacheItem(url);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only records the matched index; if the current page is not a loaded web tab, or no "all"
        // tab exists, the pager is not moved.
        int defaultTabIndex = 0;
        final Object currentFragment = getPagerAdapter().getCurrentFragment();
        // When the current page is a web tab whose link the app opened itself, jump to the first "all" tab
        // without animation; otherwise the current page is kept.
        if (currentFragment instanceof TabWebViewFragment && ((TabWebViewFragment) currentFragment).isContentLoaded()) {//切换到"all"类型的tab
            // Scans in order and stops at the first match, so tab types url, all, all jump to
            // index 1.
            for (int i = 0; i < getPagerAdapter().getTabInfos().size(); i++) {
                if ("all".equals(getPagerAdapter().getTabInfos().get(i).getTab_type())) {
                    defaultTabIndex = i;
                    viewPager.setCurrentItem(defaultTabIndex, false);
                    return;
                }
            }
        }

    }

    @Override
    protected final void onResponse(boolean refresh, boolean loadMore, final TabDataWrapper<T> wrapper) {
        super.onResponse(refresh, loadMore, wrapper);
        // Only the header is checked here; a wrapper with a header but a null or empty tab list
        // still saves and binds the header, and showTabs then decides about the empty state.
        if (wrapper != null && wrapper.getHeaderData() != null) {
            //有数据刷新header
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String json = JsonUtils.toJson(wrapper);
                    LocalStorage.save(BaseApplication.getInstance(), getCacheKey(), json);
                }
            });
            headerBinder.setData(wrapper.getHeaderData());
            showTabs(wrapper.getTabInfoList(), refresh);
        } else if (refresh) {
            // With no header on a refresh, the empty view replaces the pager; a load-more response
            // without data leaves the current content as it is.
            showEmptyState();
        }
    }

    /**
     * 显示tabs
     *
     * @param tabInfos the tabs wrapper
     * @param refresh  if it is the first request
     */
    private void showTabs(List<TabDataWrapper.TabInfo> tabInfos, boolean refresh) {
        if (tabInfos != null && !tabInfos.isEmpty()) {
            // A new ArrayList, so later changes to the caller's list do not change what
            // getTabInfoList returns.
            tabInfoList = new ArrayList<>(tabInfos);

            if (tabInfos.size() <= 1) {//一个tab的时候不显示tab
                tabContainer.setVisibility(View.GONE);
            }

            // pagerAdapter and tabLayout stay null when initViewPager returned early for an empty
            // tid.
            if (pagerAdapter != null) {
                pagerAdapter.setTabs(tabInfos, getSelectedIndex());
            }
            if (tabLayout != null) {
                tabLayout.refreshTabs();
            }
            // Same index as passed to setTabs, so the page created as the initial selection is the
            // one shown; a default of 0 on three tabs opens the first tab.
            viewPager.setCurrentItem(getSelectedIndex());
        } else if (refresh) {
            showEmptyState();
        }
    }

    //===================================tab selection start=========================
    private int getSelectedIndex() {
        if (selectedTab == -1) {
            selectedTab = getDefaultTabIndex();
        }
        return selectedTab;
    }

    @Nullable
    protected List<TabDataWrapper.TabInfo> getTabInfoList() {
        return tabInfoList;
    }

    /**
     * Subclasses override this to open on another tab; it is read only while selectedTab is still
     * -1.
     */
    protected int getDefaultTabIndex() {
        return 0;
    }

    //===================================tab selection end=========================


    /**
     * 显示空白页
     */
    private void showEmptyState() {
        showEmptyView(true);
        setViewVisibility(viewPager, false);
    }

    /**
     * 解析本地数据
     */
    public TabDataWrapper<T> loadCache() {
        // Returns null when the cache key or the stored string is empty; otherwise parseLocal in
        // the subclass decides the result.
        TabDataWrapper<T> wrapper = null;
        if(!TextUtils.isEmpty(getCacheKey())) {
            String str = LocalStorage.read(BaseApplication.getInstance(), getCacheKey());
            if (!TextUtils.isEmpty(str)) {
                wrapper = parseLocal(str);
            }
        }
        return wrapper;
    }

    @Override
    public TabDataWrapper<T> loadLocal() {
        return loadCache();
    }

    /**
     * 解析网路数据
     *
     * @param refresh passed on to create the request info
     * @return the request
     */
    @Override
    protected final BaseRequest<TabDataWrapper<T>> createRequest(final boolean refresh) {
        // The request info comes from the subclass, and the anonymous parser filters the parsed
        // wrapper before it reaches onResponse.
        return new ApiRequest<TabDataWrapper<T>>(createRequestInfo(refresh), new ResponseParser() {
            @Override
            public Object parse(String respStr) {
                return parseTabs(respStr);
            }

            public TabDataWrapper<T> parseTabs(String respStr) {
                TabDataWrapper<T> data = parseRemote(respStr);
                if (data != null && data.getTabInfoList() != null) {
                    // Removes in place through the iterator; tabs typed all, foo and url, where
                    // the url tab has an empty name, leave only the all tab.
                    Iterator<TabDataWrapper.TabInfo> it = data.getTabInfoList().iterator();
                    while (it.hasNext()) {
                        TabDataWrapper.TabInfo tabInfo = it.next();
                        if (TabFragmentFactory.TAB_TYPES.contains(tabInfo.getTab_type()) &&
                                !TextUtils.isEmpty(tabInfo.getTab_name())) {
                            //do nothing
                        } else {//删除不符合条件的tab
                            it.remove();
                        }
                    }
                }
                return data;
            }
        });
    }

    /**
     * 是否数据为空
     *
     * @param wrapper the data
     * @return true if it should be treat as empty
     */
    @Override
    protected boolean shouldRefresh(TabDataWrapper<T> wrapper) {
        // Delegates to isDataEmpty, so subclasses can change the emptiness rule in one place.
        return isDataEmpty(wrapper);
    }

    /**
     * Data counts as empty when the header is missing or the tab list is null or empty, which
     * matches the checks in onResponse and showTabs.
     */
    protected boolean isDataEmpty(TabDataWrapper<T> wrapper) {
        return wrapper == null || wrapper.getHeaderData() == null || wrapper.getTabInfoList() == null ||
                wrapper.getTabInfoList().isEmpty();
    }

    /**
     * 主体布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.ci;
    }

    protected String getTid() {
        // Needs non-null arguments; a missing tid gives an empty string, which turns off the pager
        // setup in initViewPager.
        return getArguments().getString("tid", "");
    }


    @Override
    protected String getCacheKey() {
        // Appends the tid so each tid gets its own stored data; base key K and tid T1 give K_T1.
        return super.getCacheKey() + "_" + getTid();
    }

    protected String getPageParams() {
        return TextUtils.isEmpty(getCacheKey()) ? "" : "tid=" + getCacheKey();
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager themeManager, View rootView) {
        super.applyTheme(themeManager, rootView);
        themeManager.applyBackground(tabContainer, R.drawable.bh);
        themeManager.applyBackground((View) tabLayout, R.drawable.nz);

        if (tabLayout != null) {
            ViewPagerForSlider.applyTabTheme(getActivity(), themeManager, tabLayout, 0);
        }
    }

    @Override
    public void onDestroyView() {
        // The binder is released before the base class tears down the view.
        headerBinder.release();
        super.onDestroyView();
    }

    //======================emptyView and headerView have no relationship========================
    /**
     * 初始化header
     *
     * @param rootView the rootView of whole fragment
     */
    private void initHeaderView(View rootView) {
        // The header layout comes from the binder, so each subclass puts its own header into the
        // same stub.
        final ViewStub stub = (ViewStub) rootView.findViewById(R.id.ke);
        stub.setLayoutResource(headerBinder.getLayoutRes());
        headerView = stub.inflate();
        headerBinder.bindView(headerView);
    }

    protected void showEmptyView(boolean show) {
        // The empty-view stub is inflated at most once, on the first request to show it and only
        // while the fragment has a view; hiding before that does nothing because emptyView is
        // still null.
        if (show && emptyView == null && getView() != null) {
            final ViewStub stub = (ViewStub) getView().findViewById(R.id.kh);
            stub.setLayoutResource(R.layout.kk);
            emptyView = stub.inflate();
            final ThemeManager manager = ThemeManager.getInstance();
            manager.applyImageDrawable((ImageView) emptyView.findViewById(R.id.afx), R.drawable.a46);
        }
        setViewVisibility(emptyView, show);
    }

    private void setViewVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Null when the tid was empty, since initViewPager returns before creating it.
     */
    public TabPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    protected abstract TabDataWrapper<T> parseRemote(final String remoteData);

    protected abstract TabDataWrapper<T> parseLocal(final String localData);

    protected abstract RequestInfo createRequestInfo(final boolean refresh);

    protected abstract TabHeaderBinder<T> createHeaderBinder();
}
