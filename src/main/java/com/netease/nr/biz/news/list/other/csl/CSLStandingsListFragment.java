/*
 * Shows the league standings in a pull-loader list. onCreate starts one load, and its parsed
 * CSLStandingListBean reaches onDataReceived and then showStandings. showStandings copies the
 * order list into the standings list that StandingsAdapter also holds, so notifyDataSetChanged
 * redraws the rows without swapping the adapter.
 */
package com.netease.nr.biz.news.list.other.csl;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.nr.base.fragment.NewBasePullLoaderListFragment;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.news.list.other.csl.bean.CSLStandingListBean;
import com.netease.util.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class CSLStandingsListFragment extends NewBasePullLoaderListFragment {

    /**
     * The same instance is given to StandingsAdapter; it is refilled in place and never replaced,
     * so the adapter always sees the current rows.
     */
    private final List<CSLStandingListBean.OrderListBean> standings = new ArrayList<>();
    private StandingsAdapter adapter;

    @Override
    public void onDataReceived(Object data) {
        // The cast assumes the object is the CSLStandingListBean produced by the parser in
        // setAutoLoad.
        CSLStandingListBean listBean = (CSLStandingListBean) data;
        showStandings(listBean);
    }

    @Override
    protected BaseRequest createRequest(boolean cancelCache) {
        // setAutoLoad only builds and returns the standings request; it sends nothing itself.
        return setAutoLoad(cancelCache);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        beginRefresh();

        // The list key is set after beginRefresh and before the refresh and list setup that
        // follow.
        listKey = CSLStandingsListFragment.class.getName();

        setCanLoad(false);
        markLoadingTop();
        // Loading more is switched off before this single load is started.
        loadMore();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The adapter is kept across view recreation, so the standings loaded earlier are shown
        // again without a new request.
        if (adapter == null) {
            adapter = new StandingsAdapter(getActivity(), standings);
        }
        getListView().setScrollbarFadingEnabled(true);
        setListAdapter(adapter);
    }

    @Override
    public boolean isListEmpty() {
        // Reports emptiness from the shared list.
        return standings == null || standings.isEmpty();
    }

    public void showStandings(CSLStandingListBean listBean) {
        super.onDataReceived(listBean);
        if (listBean != null) {
            List<CSLStandingListBean.OrderListBean> standingList = listBean.getOrderList();
            // A null or empty order list keeps the previous standings, yet the list is still
            // refreshed and shown.
            if (!CollectionUtils.isEmpty(standingList)) {
                standings.clear();
                standings.addAll(standingList);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            setListShown(true);
        }
    }

    @Override
    protected void themeListView(ThemeManager tm, ListView lv) {
        super.themeListView(tm, lv);
        // Rows get their theme colours inside getView, so a theme change redraws them through
        // notifyDataSetChanged.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected BaseNetRequest<CSLStandingListBean> setAutoLoad(boolean isCloseCache) {
        ApiRequest<CSLStandingListBean> request = new ApiRequest<CSLStandingListBean>(
                RequestFactory2.createSportsStandingsRequest(), new ResponseParser() {
            @Override
            public Object parse(String responseString) {
                return parseJson(responseString);
            }

            public CSLStandingListBean parseJson(String responseString) {
                // The response body is parsed directly into CSLStandingListBean.
                return JsonUtils.fromJson(responseString, CSLStandingListBean.class);
            }
        });
        return request;
    }

}
