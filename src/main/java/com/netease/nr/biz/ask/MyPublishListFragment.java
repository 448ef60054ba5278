/*
 * Lists the user's own questions in a pull-to-refresh list paged 10 at a time. setAutoLoad builds
 * the request and reduces each response to its data list. The base class hands that list to
 * onDataReceived or onDataRefreshed, which call onRefreshSuccess (replace) or onLoadMoreSuccess
 * (append) after the base class's own handling. Both keep the single final dataList that the
 * adapter is built with. Tapping a row opens the detail page of the question's related expert.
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
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.fragment.NewBasePullLoaderListFragment;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.ask.bean.AskMyAskBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class MyPublishListFragment extends NewBasePullLoaderListFragment {
    private final String tag = MyPublishListFragment.class.getName();
    /**
     * Final and reused: a refresh clears and refills it instead of swapping in a new list.
     */
    private final List<AskMyAskBean.DataBean> dataList = new ArrayList<>();
    private MyAskAdapter adapter;

    @Override
    protected BaseRequest createRequest(boolean isRefresh) {
        return setAutoLoad(isRefresh);
    }

    @Override
    public void onDataReceived(Object data) {
        // A refresh is handled through onRefreshSuccess and a load-more through onLoadMoreSuccess;
        // each first passes the list to the base class.
        List<AskMyAskBean.DataBean> myAskBean = (List<AskMyAskBean.DataBean>) data;
        onRefreshSuccess(myAskBean);
    }

    @Override
    public void onDataRefreshed(Object data) {
        List<AskMyAskBean.DataBean> myAskBean = (List<AskMyAskBean.DataBean>) data;
        onLoadMoreSuccess(myAskBean);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // pageSize is set before beginRefresh and loadMore, because setAutoLoad reads it for both
        // offset and count.
        pageSize = 10;
        listKey = tag;
        beginRefresh();
        loadMore();

    }

    protected BaseNetRequest<List<AskMyAskBean.DataBean>> setAutoLoad(boolean isRefresh) {
        // Offset is loadStart on refresh, or loadStart + 10 on load-more, with a page size
        // of 10.
        RequestInfo info = RequestFactory2.createMyAskRequest(loadStart + (isRefresh ? 0 : pageSize), pageSize);
        ResponseParser parser = new ResponseParser() {

            @Override
            public Object parse(String s) {
                return toList(s);
            }

            public List<AskMyAskBean.DataBean> toList(String s) {
                AskMyAskBean askBean = JsonUtils.fromJson(s, AskMyAskBean.class);
                // A body that parses to null yields a null list, which both success handlers treat
                // as no data.
                return askBean != null ? askBean.getData() : null;
            }
        };
        return new ApiRequest<>(info, parser);
    }

    public void onRefreshSuccess(List<AskMyAskBean.DataBean> dataBeans) {
        super.onDataReceived(dataBeans);
        // A null list leaves the current rows in place; an empty list clears them.
        if (dataBeans != null) {

            dataList.clear();
            dataList.addAll(dataBeans);

            // The adapter is created once, on the first non-null refresh, and later refreshes only
            // notify it.
            if (adapter == null) {
                adapter = new MyAskAdapter(getActivity(), getImageLoader(), dataList);
                setListAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // Any remainder marks a short page: 7 items gives false, while 10, 20 or 0 items give
            // true.
            if (dataBeans.size() % pageSize > 0) {
                updateEmptyState(false);
            } else {
                updateEmptyState(true);
            }

        }
    }

    public void onLoadMoreSuccess(List<AskMyAskBean.DataBean> dataBeans) {
        super.onDataRefreshed(dataBeans);
        // A null or empty page adds nothing and passes false.
        if (dataBeans != null && !dataBeans.isEmpty()) {

            dataList.addAll(dataBeans);
            if (adapter != null)
                adapter.notifyDataSetChanged();

            if (dataBeans.size() % pageSize > 0) {
                updateEmptyState(false);
            } else {
                updateEmptyState(true);
            }
        } else {
            updateEmptyState(false);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (dataList != null && !dataList.isEmpty()) {
            // The click position is used directly as the index into dataList.
            AskMyAskBean.DataBean item = dataList.get(position);
            AskMyAskBean.DataBean.MyQuestionBean question = item == null ? null : item.getQuestion();
            if (question != null) {
                // Rows without a question, or whose question has no related expert id, do nothing
                // on click.
                String subjectID = question.getRelatedExpertId();
                if (!TextUtils.isEmpty(subjectID)) {
                    NewsRouter.openAskDetail(getActivity(), subjectID);
                }
            }
        }
    }

    @Override
    protected void themeEmptyImage(ThemeManager manager, View view) {
        ImageView empty = (ImageView) view.findViewById(android.R.id.empty);
        manager.applyImageDrawable(empty, R.drawable.s4);
    }
}
