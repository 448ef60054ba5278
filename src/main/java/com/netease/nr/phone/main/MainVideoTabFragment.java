/*
 * Shows the video tab as a sliding tab strip over a pager, with one video list fragment per
 * sub-column. onViewCreated starts two sources of sub-columns. One is a background database load
 * that falls back to a bundled asset file and saves it. The other is a network request sent only
 * when RefreshTimer reports its key due for the value 120; on success it redraws the tabs and
 * saves the list. Both sources feed showSubColumns, which replaces the adapter's list and
 * refreshes the strip. Paging updates currentColumnName and NewsColumnModel. A share callback
 * gives a reward only while isOnVideoTab is set.
 */
package com.netease.nr.phone.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.net.request.BaseRequest.Transformer;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.video.NewarchVideoListFragment;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.tableManager.BeanVideoSubColumn;
import com.netease.nr.base.db.tableManager.VideoSubColumnTable;
import com.netease.nr.base.misc.RefreshTimer;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.base.view.SlidingTabLayout;
import com.netease.nr.base.view.ViewPagerForSlider;
import com.netease.nr.biz.reward.share.ShareRewardHelper;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.util.fragment.FragmentStatePagerAdapterImpl;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MainVideoTabFragment extends MainBaseFragmentParent implements SnsShareHelper.SharedSuccessListener {
    private static final String TAG = MainVideoTabFragment.class.getSimpleName();
    private ViewPagerForSlider viewPager;
    private SlidingTabLayout tabLayout;
    private VideoSubColumnAdapter pagerAdapter;
    /**
     * columnId is the fixed parent column id passed to every page, and columnName is looked up for
     * it once in onCreate.
     */
    private String columnId;
    private String columnName;
    /**
     * Follows the pager's primary page and is what onHiddenChanged publishes again, so returning
     * to the tab restores the last viewed sub-column name.
     */
    private String currentColumnName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MainTabFragment", "====== MainVideoTabFragmebt =====");
        enableThemeTracking();
        columnId = "T1457068979049";
        columnName = NewsColumnModel.getColumnName(columnId);
        currentColumnName = columnName;
        SnsShareHelper.addSharedSuccessListener(this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.q2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(TAG, "onViewCreated:" + this);
        pagerAdapter = new VideoSubColumnAdapter(getChildFragmentManager());
        viewPager = (ViewPagerForSlider) view.findViewById(R.id.h2);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.kg);
        // 将 tabLayout 设为 ViewPager 的 decor 视图
        ViewPager.LayoutParams params = (ViewPager.LayoutParams) tabLayout.getLayoutParams();
        // The cast requires the strip to sit inside the pager; a decor child is laid out by
        // ViewPager as fixed chrome and is not treated as a page.
        if (params != null) {
            params.isDecor = true;
        }
        tabLayout.setDistributeEvenly(false);
        tabLayout.setSideShadowEnable(true);
        tabLayout.setViewPager(viewPager);

        // Both loads finish asynchronously and both call showSubColumns, so whichever result
        // arrives later sets the tabs.
        loadSubColumns();
        requestSubColumns();
        NewsColumnModel.setPendingColumnId(BaseApplication.getInstance().getString(R.string.lc));
        NewsColumnModel.setDefaultColumnName(BaseApplication.getInstance().getString(R.string.a1c));
        reportTabStat();
    }

    @Override
    public void onDestroyView() {
        SnsShareHelper.removeSharedSuccessListener(this);
        // Nulling these lets late pool or network callbacks fall through the null checks in
        // showSubColumns instead of touching a destroyed view.
        viewPager = null;
        tabLayout = null;
        pagerAdapter = null;
        super.onDestroyView();
    }

    @Override
    protected void onApplyTheme(ThemeManager loader, View parent) {
        super.onApplyTheme(loader, parent);
        ViewPagerForSlider viewPager = (ViewPagerForSlider) parent.findViewById(R.id.h2);
        viewPager.applyTheme(loader, R.id.kg);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            NewsColumnModel.setPendingColumnId(BaseApplication.getInstance().getString(R.string.lc));
            // Uses currentColumnName instead of the resource string set in onViewCreated, so the
            // default name matches the sub-column last shown.
            NewsColumnModel.setDefaultColumnName(currentColumnName);
            reportTabStat();
        }
    }

    private void reportTabStat() {
        GalaxyEventReporter.reportDu(GalaxyUtils.getCurrentColumn());
    }

    /**
     * True from onStart to onStop, and setIsOnVideoTab can also set it from outside;
     * onSnsSharedSuccess reads it.
     */
    private boolean isOnVideoTab = false;

    @Override
    public void onStart() {
        super.onStart();
        isOnVideoTab = true;
        Log.d("Share_Log", "MainVideoTabFragment onStart setIsOnVideoTabFragment ------" + isOnVideoTab);
    }

    @Override
    public void onStop() {
        super.onStop();
        isOnVideoTab = false;
        Log.d("Share_Log", "MainVideoTabFragment onStop setIsOnVideoTabFragment ------" + isOnVideoTab);
    }

    public void setIsOnVideoTab(boolean isOnVideoTab) {
        this.isOnVideoTab = isOnVideoTab;
        Log.d("Share_Log", "MainVideoTabFragment ------- setIsOnVideoTabFragment ------" + isOnVideoTab);
    }

    /**
     *显示频道
     */
    private void showSubColumns(List<BeanVideoSubColumn> columns) {
        // Null or empty lists are ignored, so a failed or empty load never clears tabs that are
        // already shown.
        if (columns == null || columns.isEmpty()) {
            return;
        }
        if (pagerAdapter != null) {
            pagerAdapter.setColumns(columns);
        }
        if (tabLayout != null) {
            tabLayout.refreshTabs();
        }
    }

    /**
     *从数据库加载频道
     */
    public void loadSubColumns() {
        ThreadPool.submit(new ThreadTask<List<BeanVideoSubColumn>>() {
            @Override
            public List<BeanVideoSubColumn> doInBackground() {
                // When the table is empty the asset defaults are used and also saved, so the next
                // load reads them from the database.
                List<BeanVideoSubColumn> columns = VideoSubColumnTable.loadSubColumns();
                if (columns.isEmpty()) {
                    List<BeanVideoSubColumn> defaultColumns = loadDefaultColumns();
                    if (defaultColumns != null && !defaultColumns.isEmpty()) {
                        columns.addAll(defaultColumns);
                        VideoSubColumnTable.saveSubColumns(defaultColumns);
                    }
                }
                return columns;
            }

            @Override
            public void onPostExecute(List<BeanVideoSubColumn> result) {
                // Skipped when the activity is gone or finishing, because the result would be
                // drawn into a view that is going away.
                if (MainVideoTabFragment.this.getActivity() == null || MainVideoTabFragment.this.getActivity().isFinishing()) {
                    return;
                }
                showSubColumns(result);
            }
        });

    }

    /**
     * 从网络加载频道
     */
    private void requestSubColumns() {
        // The key is marked refreshed only after a non-empty success, so an error or an empty
        // response leaves the request due on the next view creation.
        if (NetworkUtils.isNetworkAvailable(getActivity()) && RefreshTimer.isRefreshDue("key_video_sub_column_update_time", 120)) {
            RequestInfo info = RequestFactory.get(ApiUrls.VIDEO_SUB_COLUMNS, (List) null);
            ApiRequest<List<BeanVideoSubColumn>> request = new ApiRequest<>(info, new ResponseParser<List<BeanVideoSubColumn>>() {
                @Override
                public List<BeanVideoSubColumn> parse(String res) {
                    return parseSubColumns(res);
                }

                public List<BeanVideoSubColumn> parseSubColumns(String res) {
                    // Returns null when the text is not a JSON array; parsing into JSONArray
                    // checks the shape before JsonUtils converts it to beans.
                    List<BeanVideoSubColumn> data = null;
                    try {
                        final JSONArray json = new JSONArray(res);
                        data = JsonUtils.fromJson(json.toString(), new TypeToken<List<BeanVideoSubColumn>>() {
                        });
                    } catch (JSONException e) {
                        Logger.e(TAG, e);
                    }
                    return data;
                }

            }, new ResponseListener<List<BeanVideoSubColumn>>() {
                @Override
                public void onError(int errorCode, VolleyError error) {

                }

                @Override
                public void onSuccess(int errorCode, final List<BeanVideoSubColumn> response) {
                    // Receives the list after the transformer below has run; null or empty lists
                    // change nothing.
                    if (response == null || response.isEmpty()) {
                        return;
                    }
                    showSubColumns(response);
                    RefreshTimer.markRefreshed("key_video_sub_column_update_time");
                    // The tabs update directly in this callback, and only the database write goes
                    // to the thread pool.
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            VideoSubColumnTable.saveSubColumns(response);
                        }
                    });
                }
            });
            sendRequest(request.setTransformer(new Transformer<List<BeanVideoSubColumn>>() {
                @Override
                public List<BeanVideoSubColumn> transform(List<BeanVideoSubColumn> input) {
                    if (input == null || input.isEmpty()) {
                        return input;
                    }
                    // A recommend entry built from string resources goes first unless indexOf
                    // finds an equal one, so the match depends on BeanVideoSubColumn.equals.
                    BeanVideoSubColumn recommend = new BeanVideoSubColumn();
                    recommend.setEname(BaseApplication.getInstance().getString(R.string.a1d));
                    recommend.setCname(BaseApplication.getInstance().getString(R.string.a1c));
                    if (input.indexOf(recommend) < 0) {
                        input.add(0, recommend);
                    }
                    // Filters the list in place: null entries and entries with an empty ename are
                    // removed, and for a repeated ename only the first is kept. For example,
                    // [recommend, A, null, A, B] becomes [recommend, A, B].
                    List<String> tmp = new ArrayList<>();
                    Iterator<BeanVideoSubColumn> iterator = input.iterator();
                    BeanVideoSubColumn item;
                    while (iterator.hasNext()) {
                        item = iterator.next();
                        if (item == null || TextUtils.isEmpty(item.getEname())) {
                            iterator.remove();
                            continue;
                        }
                        if (tmp.contains(item.getEname())) {
                            iterator.remove();
                        } else {
                            tmp.add(item.getEname());
                        }
                    }
                    return input;
                }
            }));
        }
    }

    /**
     * 从assets加载频道
     */
    private List<BeanVideoSubColumn> loadDefaultColumns() {
        List<BeanVideoSubColumn> columns = null;
        InputStream is;
        try {
            is = BaseApplication.getInstance().getAssets().open("default_columns_video.txt");
            // Reads the whole asset in one call into a buffer sized by available() and decodes it
            // as UTF-8; on IOException the method returns null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String text = new String(buffer, "UTF-8");
            columns = JsonUtils.fromJson(text, new TypeToken<List<BeanVideoSubColumn>>() {
            });
            is.close();
        } catch (IOException e) {
            Logger.e(TAG, e);
        }
        return columns;
    }

    /**
     * 监听分享是否是在视频tab页，如果分享在视频tab则调用ShareRewardHelper
     */
    @Override
    public void onSnsSharedSuccess() {
        Log.d("ExploreShareTask","NewarchVideoListFragment onSnsSharedSuccess");
        // A reward is given only between onStart and onStop, or after setIsOnVideoTab(true).
        if(isOnVideoTab){
            ShareRewardHelper.onShareSuccess(getActivity());
        }
    }

    private class VideoSubColumnAdapter extends FragmentStatePagerAdapterImpl {

        /**
         * The adapter keeps its own list, so later in-place changes to the list passed to
         * setColumns do not alter the pages.
         */
        private List<BeanVideoSubColumn> columns = new ArrayList<>();

        VideoSubColumnAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setColumns(List<BeanVideoSubColumn> list) {
            // Null or empty input leaves zero pages; notifyDataSetChanged then makes the pager
            // rebuild its pages for the new count.
            columns.clear();
            if (list != null && !list.isEmpty()) {
                columns.addAll(new LinkedList<>(list));
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return columns != null ? columns.size() : 0;
        }

        @Override
        public Fragment createFragment(int position) {
            BeanVideoSubColumn columnInfo = getColumnAt(position);
            // getColumnAt returns null for an out-of-range position, and the page then falls back
            // to the recommend ename and cname resources. Each page's arguments hold the fixed
            // parent columnId and columnName plus its own sub-column names.
            String columnEname = (columnInfo != null ? columnInfo.getEname() : BaseApplication.getInstance().getString(R.string.a1d));
            String columnCname = (columnInfo != null ? columnInfo.getCname() : BaseApplication.getInstance().getString(R.string.a1c));
            Bundle args = new Bundle();
            args.putString("columnId", columnId);
            args.putString("columnName", columnName);
            args.putString("param_video_sub_tab_ename", columnEname);
            args.putString("param_video_sub_tab_cname", columnCname);
            return Fragment.instantiate(getActivity(), NewarchVideoListFragment.class.getName(), args);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            BeanVideoSubColumn column = getColumnAt(position);
            return (column != null ? column.getCname() : BaseApplication.getInstance().getString(R.string.a1c));
        }

        @Override
        public void onPrimaryItemChanged(ViewGroup container, int position, Object newFragment, Object oldFragment) {
            super.onPrimaryItemChanged(container, position, newFragment, oldFragment);
            BeanVideoSubColumn columnInfo = getColumnAt(position);
            String columnEname = (columnInfo != null ? columnInfo.getEname() : BaseApplication.getInstance().getString(R.string.a1d));
            String columnCname = (columnInfo != null ? columnInfo.getCname() : BaseApplication.getInstance().getString(R.string.a1c));
            // The new primary page's cname becomes currentColumnName and its ename becomes the
            // home column id. The stay report goes out only when there is a new fragment, while
            // the column and list reports are sent on every call.
            currentColumnName = columnCname;
            // 当前频道innerId
            NewsColumnModel.setHomeColumnId(columnEname);
            // 当前频道名字
            NewsColumnModel.setDefaultColumnName(columnCname);
            if (newFragment != null) {
                reportTabStat();
            }
            GalaxyEventReporter.reportColumnCurrent();
            GalaxyEventReporter.reportListE(GalaxyUtils.getCurrentColumn());
        }

        private BeanVideoSubColumn getColumnAt(int position) {
            // Returns null for any position outside 0 to count-1; for example, position 3 with
            // three columns gives null.
            return (position >= 0 && position < getCount()) ? columns.get(position) : null;
        }

    }
}
