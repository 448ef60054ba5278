/*
 * Shows the user's followed experts or followed subjects, chosen by the columnId argument, in a
 * pull-to-refresh list that pages 10 items at a time. setAutoLoad builds the paged request for the
 * active mode, and each parsed AskMyFollowBean goes through handleData. handleData records the
 * followed entries with AskConcernHelper and turns them into BeanAsk rows behind a placeholder row
 * at index 0, which opens the category home when tapped. When nothing is followed, a first load
 * shows a recommendation adapter instead. selectedIds carries the notice-follow ids into the
 * expert adapter and loses an id once its row is opened.
 */
package com.netease.nr.biz.ask;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.ask.bean.NewarchAskBean;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.db.tableManager.BeanAsk;
import com.netease.nr.base.fragment.NewBasePullLoaderListFragment;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.ask.ask.AskConcernHelper;
import com.netease.nr.biz.ask.bean.AskMyFollowBean;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.util.data.Pair2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFollowListFragment extends NewBasePullLoaderListFragment {
    private final String tag = MyFollowListFragment.class.getName();
    // 数据
    private List<BeanAsk> dataList = new ArrayList<>();
    // 专家
    private AskListAdapter expertAdapter;
    // 为你推荐
    private AskFollowAdapter recommendAdapter;

    /**
     * Filled in onCreate from ProfileManager.getAskNoticeFollow, each id mapped to 1; passed to
     * expertAdapter as follow states, and an id is removed when its row is clicked.
     */
    private final HashMap<String, Object> selectedIds = new HashMap<>();

    //subject or ask
    private String columnId;

    /**
     * Both refresh and load-more requests come from setAutoLoad, which picks the expert or subject
     * endpoint from columnId.
     */
    @Override
    protected BaseRequest createRequest(boolean isRefresh) {
        return setAutoLoad(isRefresh);
    }

    @Override
    public void onDataReceived(Object data) {
        // Data delivered here is handled as a refresh (list rebuilt), while onDataRefreshed below
        // appends through onLoadMoreSuccess.
        AskMyFollowBean myFollowBean = (AskMyFollowBean) data;
        onRefreshSuccess(myFollowBean);
    }

    @Override
    public void onDataRefreshed(Object data) {
        AskMyFollowBean myFollowBean = (AskMyFollowBean) data;
        onLoadMoreSuccess(myFollowBean);
    }

    @Override
    protected boolean hasCachedData() {
        // Always reports cached data as present, whatever the list holds.
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // pageSize must be set before beginRefresh and loadMore, because setAutoLoad uses it for
        // both offset and count.
        pageSize = 10;
        Bundle argument = getArguments();
        if (argument != null && !argument.isEmpty()) {
            columnId = argument.getString("columnId");
        }
        // Any columnId other than the fixed id, including a missing one, selects the subject mode
        // and the SUBJECT_ key, so the two modes get different list keys.
        listKey = ("T1488432474929".equals(columnId) ? "ASK_" : "SUBJECT_") + tag;
        setHasOptionsMenu(true);
        beginRefresh();
        setCanLoad(true);
        // Follow ids are read after the first requests are started; they only take effect once
        // handleData passes selectedIds to a new expertAdapter.
        List<String> strings = ProfileManager.getAskNoticeFollow();
        if (strings != null && !strings.isEmpty()) {
            for (String string : strings) {
                selectedIds.put(string, 1);
            }
        }
        loadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-filters the rows through AskConcernHelper on return, so entries no longer followed
        // drop out. The filtering runs only while an expert adapter exists, so after onDestroyView
        // clears it the old rows are kept unfiltered.
        if (dataList != null && !dataList.isEmpty()) {
            if (expertAdapter != null) {
                dataList = AskConcernHelper.filterConcerned(dataList);
                // A size of 1 or less means at most the placeholder row at index 0 is left, e.g.
                // after everything was unfollowed; the list is emptied and another page is
                // requested.
                if (dataList.size() <= 1) {
                    dataList.clear();
                    //没有数据加载
                    loadMore();
                }
                expertAdapter.setAsks(dataList);
                expertAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Only the adapters are dropped; dataList survives until the next refresh replaces it.
        expertAdapter = null;
        recommendAdapter = null;
        super.onDestroyView();
    }

    protected BaseNetRequest<AskMyFollowBean> setAutoLoad(boolean isRefresh) {
        ApiRequest<AskMyFollowBean> request;
        // Expert mode and subject mode differ only in the request factory method; both parse the
        // body into AskMyFollowBean.
        if ("T1488432474929".equals(columnId)) {
            // Refresh requests from loadStart; load-more skips one page, e.g. loadStart 0
            // gives offset 10.
            int offset = loadStart + (isRefresh ? 0 : pageSize);
            RequestInfo info = RequestFactory2.createMyFollowAskRequest(offset, pageSize);
            ResponseParser parser = new ResponseParser() {

                @Override
                public Object parse(String s) {
                    return toBean(s);
                }

                public AskMyFollowBean toBean(String s) {
                    return JsonUtils.fromJson(s, AskMyFollowBean.class);
                }
            };

            request = new ApiRequest<>(info, parser);
        } else {
            int offset = loadStart + (isRefresh ? 0 : pageSize);
            RequestInfo info = RequestFactory2.createMyFollowSubjectRequest(offset, pageSize);
            ResponseParser parser = new ResponseParser() {

                @Override
                public Object parse(String s) {
                    return toBean(s);
                }

                public AskMyFollowBean toBean(String s) {
                    return JsonUtils.fromJson(s, AskMyFollowBean.class);
                }
            };

            request = new ApiRequest<>(info, parser);
        }
        return request;
    }

    public void onRefreshSuccess(AskMyFollowBean myFollowBean) {
        // A null bean or a bean without data is ignored, leaving the current list and paging state
        // unchanged.
        if (myFollowBean != null && myFollowBean.getData() != null) {
            handleData(true, myFollowBean.getData());
        }
    }

    public void onLoadMoreSuccess(AskMyFollowBean myFollowBean) {
        if (myFollowBean != null && myFollowBean.getData() != null) {
            handleData(false, myFollowBean.getData());
        }
    }

    private void handleData(boolean isRefresh, AskMyFollowBean.DataBean dataBean) {
        // 已关注的数据
        List<NewarchAskBean.DataBean.ExpertBean> experts = dataBean.getExpertList();
        List subjects = dataBean.getSubjectList();
        // 推荐的数据
        List recommend = dataBean.getRecomendlist();
        // In expert mode the expert list replaces the subject list for everything below, so the
        // response's subject list is unused there. The followed entries are recorded with
        // AskConcernHelper before any rows are built.
        if ("T1488432474929".equals(columnId)) {
            AskConcernHelper.addConcernedExperts(experts);
            subjects = experts;
        } else {
            AskConcernHelper.addConcernedSubjects(subjects);
        }

        // 专家、话题
        if (subjects != null && !subjects.isEmpty()) {
            if (isRefresh) {
                // A refresh replaces dataList and puts an empty BeanAsk at index 0; that row is
                // the one onListItemClick treats as position 0 and opens the category home.
                dataList = "T1488432474929".equals(columnId) ? AskConcernHelper.toExpertBeans(subjects, columnId) : AskConcernHelper.toSubjectBeans(subjects, columnId);
                BeanAsk more = new BeanAsk();
                dataList.add(0, more);
                expertAdapter = new AskListAdapter(getContext(), getImageLoader(), dataList, columnId);

                // A new adapter gets the current follow states each refresh, including ids removed
                // by earlier clicks.
                expertAdapter.setFollowStates(selectedIds);
                setListAdapter(expertAdapter);

                updateListShown();
            } else {
                // Load-more appends after the rows already shown and expects expertAdapter from an
                // earlier refresh to be present.
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                dataList.addAll("T1488432474929".equals(columnId) ? AskConcernHelper.toExpertBeans(subjects, columnId) : AskConcernHelper.toSubjectBeans(subjects, columnId));
                expertAdapter.notifyDataSetChanged();
            }

            // With pageSize 10, a page of 7 gives false and a full page of 10 gives true; the
            // modulo test adds nothing here because the size is already under one page and empty
            // pages never reach this branch.
            if (subjects.size() < pageSize && subjects.size() % pageSize > 0) {
                updateEmptyState(false);
            } else {
                updateEmptyState(true);
            }
        } else {
            // 为你推荐
            if (isRefresh && recommend != null && !recommend.isEmpty()) {
                List pair2List = new ArrayList<>();
                // The whole recommendation list goes to AskFollowAdapter as one Pair2 keyed by
                // columnId.
                pair2List.add(new Pair2(columnId, recommend));

                recommendAdapter = new AskFollowAdapter(getContext(), getImageLoader(), pair2List, columnId);
                setListAdapter(recommendAdapter);

                updateListShown();
            }
            // Any response without followed entries passes false, whether or not recommendations
            // were shown.
            updateEmptyState(false);
        }
    }

    @Override
    protected void onApplyTheme(ThemeManager manager, View view) {
        super.onApplyTheme(manager, view);

        // Both adapters are notified so their rows are redrawn under the new theme.
        if (expertAdapter != null) {
            expertAdapter.notifyDataSetChanged();
        }

        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void themeEmptyImage(ThemeManager manager, View view) {
        ImageView empty = (ImageView) view.findViewById(android.R.id.empty);
        manager.applyImageDrawable(empty, R.drawable.rz);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Position 0 is the placeholder row that handleData inserts on refresh.
        if (position == 0) {
            // 查看更多
            if ("T1488432474929".equals(columnId)) {
                NewsRouter.openAskCategoryHome(getContext());
                GalaxyEventReporter.reportEntrance("关注更多问吧专家");
            } else {
                NewsRouter.openSubjectCategoryHome(getContext());
            }

        } else {
            BeanAsk beanAsk = (BeanAsk) l.getItemAtPosition(position);
            if (beanAsk != null) {
                // getExpertID supplies the id in both modes; subject mode passes it to
                // openSubjectDetail.
                String subjectID = beanAsk.getExpertID();
                if ("T1488432474929".equals(columnId)) {
                    NewsRouter.openAskDetail(getActivity(), subjectID);
                } else {
                    NewsRouter.openSubjectDetail(getActivity(), subjectID);
                }

                // An empty id still opens the detail screen but leaves the follow states
                // untouched.
                if (!TextUtils.isEmpty(subjectID)) {
                    selectedIds.remove(subjectID);
                    if (expertAdapter != null) {
                        expertAdapter.setFollowStates(selectedIds);
                        expertAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
