/*
 * The live tab of the main page: a ViewPager with sliding tabs, one page per live classify.
 * Classifies come first from cached JSON in ConfigDefault, or from a bundled asset when nothing is
 * cached, read on a background thread. When the network is up, a server reply that is not empty is
 * then cached and replaces the pages. The adapter builds a hot-list fragment for classify id "2"
 * and a classify-list fragment otherwise. On each page change it records the selected column in
 * NewsColumnModel and reports it through GalaxyEventReporter.
 */
package com.netease.nr.phone.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.live.bean.LiveClassifyBean;
import com.netease.newsreader.newarch.news.list.live.biz.classify.LiveClassifyListFragment;
import com.netease.newsreader.newarch.news.list.live.biz.classify.LiveClassifyRequest;
import com.netease.newsreader.newarch.news.list.live.biz.hot.LiveHotListFragment;
import com.netease.newsreader.newarch.view.actionbar.NTESActionBar;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.view.SlidingTabLayout;
import com.netease.nr.base.view.ViewPagerForSlider;
import com.netease.util.fragment.FragmentStatePagerAdapterImpl;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Live tab fragment of the main page, one page per live classify.
 */
public class MainLiveTabFragment extends MainBaseFragmentParent {
    private static final String TAG3 = MainLiveTabFragment.class.getSimpleName();


    private ViewPagerForSlider viewPager;
    private SlidingTabLayout tabLayout;
    private MainLiveTabFragment.LiveClassifyPagerAdapter pagerAdapter;

    /**
     * columnId and columnName are fixed in onCreate and copied into every page's arguments;
     * currentColumnName follows the selected page so it can be restored when the tab is shown
     * again.
     */
    private String columnId, columnName;
    private String currentColumnName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableThemeTracking();

        columnId = "LIVE00000000";
        // currentColumnName starts as the column's own name until the adapter reports a primary
        // page.
        columnName = NewsColumnModel.getColumnName(columnId);

        currentColumnName = columnName;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_live_tab, root, false);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        setActionBar((NTESActionBar)contentView.findViewById(R.id.action_bar));

        pagerAdapter = new LiveClassifyPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPagerForSlider) contentView.findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (SlidingTabLayout) contentView.findViewById(R.id.sliding_tabs);
        // Marking the tab strip as a decor view makes ViewPager lay it out as a fixed header
        // instead of treating it as a page.
        ViewPager.LayoutParams params = (ViewPager.LayoutParams)tabLayout.getLayoutParams();
        if(params != null){
            params.isDecor = true;
        }

        tabLayout.setDistributeEvenly(false);
        tabLayout.setSideShadowEnable(true);
        // The adapter is attached before the tabs are bound to the pager; later item changes reach
        // the tabs only through refreshTabs in showClassifies.
        tabLayout.setViewPager(viewPager);

        // The adapter starts empty, and pages appear only when cached or server data arrives.
        loadClassifies();

        NewsColumnModel.setPendingColumnId(BaseApplication.getInstance().getString(R.string.live_tab_pending_column));
        NewsColumnModel.setDefaultColumnName("热门");
        getClassTag();
    }

    @Override
    protected void onApplyTheme(ThemeManager tm, View contentView) {
        super.onApplyTheme(tm, contentView);

        // Looks the pager up again in the contentView passed to this theme pass instead of using
        // the field.
        ViewPagerForSlider pager = (ViewPagerForSlider) contentView.findViewById(R.id.view_pager);
        pager.applyTheme(tm, R.id.sliding_tabs);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the tab becomes visible: it re-registers the pending column and the last
        // selected page's name, so reports name the page the user left rather than the "热门"
        // default set in onViewCreated.
        if(!hidden){
            NewsColumnModel.setPendingColumnId(BaseApplication.getInstance().getString(R.string.live_tab_pending_column));
            NewsColumnModel.setDefaultColumnName(currentColumnName);
            getClassTag();
        }

    }

    private void getClassTag(){
        GalaxyEventReporter.reportDu(GalaxyUtils.getCurrentColumn());
    }

    /**
     * Null or empty lists are dropped, so an empty result never clears existing pages; the adapter
     * and tabs are null-checked because this runs from asynchronous callbacks.
     */
    private void showClassifies(List<LiveClassifyBean> classifies){
        if(classifies != null && !classifies.isEmpty()){
            if(pagerAdapter != null){
                pagerAdapter.setItems(classifies);
            }

            if(tabLayout != null){
                tabLayout.refreshTabs();
            }
        }
    }

    private void loadClassifies(){
        // load classifies from cache
        ThreadPool.execute(new ThreadTask<List<LiveClassifyBean>>(){
            @Override
            public List<LiveClassifyBean> doInBackground(){
                return readCachedClassifies();
            }

            @Override
            public void onPostExecute(List<LiveClassifyBean> classifies) {
                publishClassifies(classifies);
            }

            public List<LiveClassifyBean> readCachedClassifies() {
                // An empty cached string means nothing has been cached yet, so the bundled asset
                // list is used instead.
                String value = ConfigDefault.getLiveColumn();
                List<LiveClassifyBean> classifies;
                if(!TextUtils.isEmpty(value)){
                    classifies = JsonUtils.fromJson(value, new TypeToken<List<LiveClassifyBean>>(){});
                }else{
                    classifies = loadDefaultClassifies();
                }

                return classifies;
            }

            public void publishClassifies(List<LiveClassifyBean> classifies) {
                if(classifies != null && !classifies.isEmpty()){
                    showClassifies(classifies);
                }
            }
        });

        // load classifies from server
        if(NetworkUtils.isNetworkAvailable(getActivity())){
            LiveClassifyRequest request = new LiveClassifyRequest(new ResponseListener<List<LiveClassifyBean>>() {
                @Override
                public void onSuccess(int statusCode, List<LiveClassifyBean> data) {
                    // A reply with no classifies is neither cached nor shown, so the previous
                    // cache is kept.
                    if(data != null && data.size() > 0){
                        ConfigDefault.setLiveColumn(JsonUtils.toJson(data));

                        showClassifies(data);
                    }
                }

                @Override
                public void onError(int statusCode, VolleyError volleyError) {

                }
            }, null);

            sendRequest(request);
        }
    }

    /**
     * Reads the asset default_columns_live.txt as UTF-8 JSON. Returns null when opening or reading
     * fails; readCachedClassifies passes that on and publishClassifies ignores it.
     */
    private List<LiveClassifyBean> loadDefaultClassifies() {
        List<LiveClassifyBean> classifies = null;
        try {
            InputStream in = BaseApplication.getInstance().getAssets().open("default_columns_live.txt");
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            String json = new String(buffer, "UTF-8");
            classifies = JsonUtils.fromJson(json, new TypeToken<List<LiveClassifyBean>>(){});
            in.close();
        } catch (IOException e) {
            Logger.error(TAG3, e);
        }

        return classifies;
    }


    /**
     * Keeps its own copy of the classify list; getCount follows that copy, and fragments and
     * titles are derived from it per position.
     */
    private class LiveClassifyPagerAdapter extends FragmentStatePagerAdapterImpl {
        private List<LiveClassifyBean> beans;

        LiveClassifyPagerAdapter(FragmentManager fm) {
            super(fm);
            beans = new ArrayList<>();
        }

        /**
         * Replaces the items rather than appending: the list is cleared first, so null or empty
         * input leaves zero pages, and notifyDataSetChanged then refreshes the pager.
         */
        public void setItems(List<LiveClassifyBean> items) {
            beans.clear();

            if (items != null && !items.isEmpty()) {
                beans.addAll(new LinkedList<LiveClassifyBean>(items));
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (beans != null) ? beans.size() : 0;
        }

        @Override
        public Fragment createFragment(int position) {
            LiveClassifyBean bean = getBeanAt(position);
            // An out-of-range position falls back to id "2" and name "热门", which selects the
            // hot-list page. Example: with beans [id "2", id "15"], position 1 gives cid "15" and
            // a LiveClassifyListFragment.
            String cid = (bean != null) ? bean.getId() : "2";
            String cName = (bean != null) ? bean.getName() : "热门";

            Bundle args = new Bundle();
            args.putString("columnId", columnId);
            args.putString("columnName", columnName);
            args.putString("ARG_KEY_COLLECTION_ID", cid);
            args.putString("ARG_KEY_COLLECTION_NAME", cName);
            return ("2".equals(cid))
                    ? Fragment.instantiate(getActivity(), LiveHotListFragment.class.getName(), args)
                    : Fragment.instantiate(getActivity(), LiveClassifyListFragment.class.getName(), args);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            LiveClassifyBean bean = getBeanAt(position);
            // Falls back to the live_default_tab_title string when the position has no bean.
            return (bean != null) ? bean.getName() : BaseApplication.getInstance().getString(R.string.live_default_tab_title);
        }

        @Override
        public void onPrimaryItemChanged(ViewGroup container, int position, Object oldValue, Object newValue) {
            super.onPrimaryItemChanged(container, position, oldValue, newValue);

            LiveClassifyBean bean = getBeanAt(position);
            String cid = (bean != null) ? bean.getId() : "2";
            String cName = (bean != null) ? bean.getName() : "热门";

            // Stored so that onHiddenChanged can restore this name when the tab is shown again.
            currentColumnName = cName;
            NewsColumnModel.setHomeColumnId(cid);
            NewsColumnModel.setDefaultColumnName(cName);

            // oldValue is null for the first primary page, so the duration report here runs only
            // when switching away from an earlier page.
            if(oldValue != null){
                getClassTag();
            }

            GalaxyEventReporter.reportColumnCurrent();
            GalaxyEventReporter.reportListE(GalaxyUtils.getCurrentColumn());
        }

        /**
         * Bounds-checked against getCount. With three beans, positions 0 to 2 return a bean, while
         * 3 or -1 return null, which callers map to the defaults.
         */
        private LiveClassifyBean getBeanAt(int position) {
            return (position >= 0 && position < getCount()) ? beans.get(position) : null;
        }
    }
}
