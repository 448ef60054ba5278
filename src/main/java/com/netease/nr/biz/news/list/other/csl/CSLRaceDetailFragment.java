/*
 * Loads the list of match dates and builds one vertical tab for each date in a TabHost that sits
 * inside a ScrollView. Every tab shows the same ListView, which is fed by one RaceDetailAdapter.
 * When a tab is selected, the fragment centres that tab in the scroller and shows that date's
 * races, either from detailCache or from a per-date request whose result is cached by date. The
 * date string is the tab tag, and it is the key used for the cache and for the request.
 */
package com.netease.nr.biz.news.list.other.csl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.nr.base.fragment.NewBaseLoaderContentFragment;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.news.list.other.csl.bean.CSLDateListBean;
import com.netease.nr.biz.news.list.other.csl.bean.CSLRaceDateDetailBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSLRaceDetailFragment extends NewBaseLoaderContentFragment<CSLDateListBean> implements TabHost.OnTabChangeListener, TabHost.TabContentFactory {

    /**
     * Filled from the first-page result; while it is non-empty, shouldLoadOnStart returns false.
     */
    private final ArrayList<String> dateList = new ArrayList<>();
    /**
     * Races keyed by date string, which is also the tab tag. Only non-empty responses are stored,
     * so a date that returned nothing is requested again each time it is selected.
     */
    private final Map<String, List<CSLRaceDateDetailBean>> detailCache = new HashMap<>();
    private TabHost tabHost;
    private ScrollView scrollView;
    private ListView listView;
    private RaceDetailAdapter adapter;
    /**
     * Centring task waiting on the ScrollView queue; it is removed before a new one is posted and
     * in onDestroyView, and it clears itself once it has run.
     */
    private Runnable scrollTask;
    private LayoutInflater inflater;
    private ThemeManager styler;

    @Override
    protected BaseRequest createRequest(boolean isCloseCache) {
        return createDataLoader(isCloseCache);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ft;
    }

    @Override
    protected boolean shouldLoadOnStart() {
        return CollectionUtils.isEmpty(dateList);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // inflater and styler are set here, before any view is built, because onViewCreated and
        // addDateTab use them.
        enableStateListener();

        inflater = LayoutInflater.from(getActivity());
        styler = ThemeManager.getInstance();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        tabHost = (TabHost) v.findViewById(R.id.vw);
        scrollView = (ScrollView) v.findViewById(R.id.bo);

        // A TabHost found by id must have setup() called before any tab is added.
        tabHost.setup();
        tabHost.getTabWidget().setOrientation(LinearLayout.VERTICAL);
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnTabChangedListener(this);

        // The adapter outlives view recreation and keeps its races, while the ListView is inflated
        // again for each new view.
        if (adapter == null) {
            adapter = new RaceDetailAdapter(getContext());
        }
        // Inflated with no parent, since createTabContent hands this same view to every tab.
        listView = (ListView) inflater.inflate(R.layout.fr, null);
        listView.setAdapter(adapter);
        loadFirstPage();
    }

    @Override
    protected void applyLoaderTheme(ThemeManager tm, View view) {
        super.applyLoaderTheme(tm, view);

        tm.applyDivider(listView, R.drawable.b5);
        tm.applyBackgroundColor(view.findViewById(R.id.vw), R.color.gi);
        tm.applyBackgroundColor(view.findViewById(R.id.bo), R.color.gj);
    }

    @Override
    public void onDestroyView() {
        // The pending task is removed before scrollView is cleared, because run() reads the
        // scrollView field and would fail once it is null.
        if (scrollTask != null) {
            scrollView.removeCallbacks(scrollTask);
        }
        tabHost = null;
        listView = null;
        scrollView = null;
        super.onDestroyView();
    }

    protected BaseNetRequest< CSLDateListBean > createDataLoader(boolean isCloseCache) {
        // The parser maps the response body straight onto CSLDateListBean.
        ApiRequest<CSLDateListBean> request = new ApiRequest<CSLDateListBean>(RequestFactory2.createSportsDateListRequest(), new ResponseParser() {
            @Override
            public Object parse(String responseString) {
                return parseJson(responseString);
            }

            public CSLDateListBean parseJson(String responseString) {
                return JsonUtils.fromJson(responseString, CSLDateListBean.class);
            }
        });
        return request;
    }

    @Override
    protected void onFirstPageResult(CSLDateListBean data) {
        super.onFirstPageResult(data);
        if (data != null) {
            String currentDate = data.getCurrentdate();
            List<String> data1 = data.getDatelist();
            if (!CollectionUtils.isEmpty(data1)) {
                dateList.clear();
                dateList.addAll(data1);

                // Tabs are rebuilt only while the widget holds at most one tab. A reload with tabs
                // already in place refreshes dateList but keeps the existing tabs; for example,
                // with 7 tabs present this branch is skipped.
                if (tabHost.getTabWidget().getTabCount() <= 1) {
                    tabHost.clearAllTabs();
                    addDateTabs(currentDate, dateList);
                }
            }
        }
    }

    @Override
    public void onTabChanged(String tag) {
        scrollToCurrentTab();
        // A cached non-empty list is shown at once; a date missing from the cache is fetched.
        if (detailCache.containsKey(tag)) {
            List<CSLRaceDateDetailBean> races = detailCache.get(tag);
            if (!CollectionUtils.isEmpty(races) && adapter != null) {
                adapter.setRaces(races);
            }
        } else {
            loadDetail(tag);
        }
    }

    public void loadDetail(final String date) {
        // The parser turns the body into a List of beans through a TypeToken, which keeps the
        // generic element type for Gson.
        ApiRequest request = new ApiRequest(RequestFactory2.createSportsDataRequest(date), new ResponseParser() {
            @Override
            public Object parse(String responseString) {
                return parseJson(responseString);
            }

            public List<CSLRaceDateDetailBean> parseJson(String responseString) {
                return JsonUtils.fromJsonType(responseString, new TypeToken<List<CSLRaceDateDetailBean>>() {
                });
            }
        }, new ResponseListener<List<CSLRaceDateDetailBean>>() {
            @Override
            public void onSuccess(int requestCode, List<CSLRaceDateDetailBean> detailBeens) {
                if (!CollectionUtils.isEmpty(detailBeens)) {
                    // Caching by date means a slow response for an earlier tab still lands under
                    // its own date; the adapter is updated only while that date is selected.
                    detailCache.put(date, detailBeens);
                    if (adapter != null && tabHost != null && date.equals(tabHost.getCurrentTabTag())) {
                        adapter.setRaces(detailBeens);
                    }
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // On failure nothing is cached, so selecting the same date again sends a new
                // request.
                ToastHelper.makeToast(getActivity(), R.string.eh, Toast.LENGTH_SHORT).show();
            }
        });

        sendRequest(request);
    }

    public void scrollToCurrentTab() {
        // The tab is captured now, but the measuring happens in the posted task, after layout has
        // given the views their sizes.
        final View currentTab = tabHost.getCurrentTabView();
        if (scrollTask != null) {
            scrollView.removeCallbacks(scrollTask);
        }
        scrollTask = new Runnable() {
            @Override
            public void run() {
                final int scrollerBottom = scrollView.getHeight();
                // This is the offset that places the tab in the middle of the scroller. Example: a
                // scroller 600 high and a tab 80 high give (600-80)/2 = 260; with the tab top at
                // 900, the scroll target is 900-260 = 640. smoothScrollTo clamps the target to the
                // valid range.
                final int scrollCenter = (scrollerBottom - currentTab.getHeight()) / 2;
                final int tabBottom = currentTab.getTop();
                final int scrollPosition = tabBottom - scrollCenter;
                scrollView.smoothScrollTo(0, scrollPosition);
                // Cleared after running, so the task isn't removed again later.
                scrollTask = null;
            }
        };
        scrollView.post(scrollTask);
    }

    @Override
    public View createTabContent(String text) {
        // Every tab returns the one shared ListView, whatever its tag.
        return listView;
    }


    private void addDateTab(TabHost tabHost, LayoutInflater inflater, String text, TabHost.TabContentFactory factory) {
        // Inflated against the tab widget with attachToRoot false; addTab attaches it as the
        // indicator.
        TextView view = (TextView) inflater.inflate(R.layout.fs, tabHost.getTabWidget(), false);
        view.setText(text);
        styler.applyBackground((View) view, R.drawable.eu);
        styler.applyTextColor(view, R.color.a0c);
        // The date text is both the label and the tab tag, and onTabChanged and loadDetail receive
        // it as their key.
        tabHost.addTab(tabHost.newTabSpec(text)
                .setIndicator(view)
                .setContent(factory));
    }

    private void addDateTabs(String currentDate, List<String> dateList) {
        if (dateList != null) {
            boolean focus = true;
            for (int i = 0; i < dateList.size(); i++) {
                String date = dateList.get(i);
                if (!TextUtils.isEmpty(date)) {
                    addDateTab(tabHost, inflater, date, CSLRaceDetailFragment.this);
                    // Selects the first date that compares greater than or equal to currentDate as
                    // a string, so the choice follows lexicographic order. Example: if only the
                    // third entry qualifies, index 2 is selected. If no entry qualifies,
                    // setCurrentTab is never called here. Empty strings get no tab, but they still
                    // count in i.
                    if (currentDate != null && focus && date.compareTo(currentDate) >= 0) {
                        tabHost.setCurrentTab(i);
                        focus = false;
                    }
                }
            }
        }
    }

}
