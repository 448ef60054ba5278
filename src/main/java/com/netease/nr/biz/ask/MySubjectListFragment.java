/*
 * Lists the user's own subject talk entries in a pull-to-refresh list paged 10 at a time.
 * setAutoLoad builds the request and parses each body into SubjectMyTalkBean. The base class
 * delivers it to onDataReceived or onDataRefreshed, which route to onRefreshSuccess (replace) or
 * onLoadMoreSuccess (append) after the base class's own handling. Both fill one final dataList
 * that the adapter is built with.
 */
package com.netease.nr.biz.ask;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.nr.base.fragment.NewBasePullLoaderListFragment;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.ask.subject.bean.SubjectMyTalkBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class MySubjectListFragment extends NewBasePullLoaderListFragment {

    private final String tag = MySubjectListFragment.class.getName();

    /**
     * Final and reused: refreshes clear and refill it, so the adapter keeps the same list
     * throughout.
     */
    private final List<SubjectMyTalkBean.DataBean> dataList = new ArrayList<>();

    private SubjectTalkAdapter adapter;

    @Override
    protected BaseRequest createRequest(boolean isRefresh) {
        return setAutoLoad(isRefresh);
    }

    @Override
    public void onDataReceived(Object data) {
        // A refresh goes through onRefreshSuccess and a load-more through onLoadMoreSuccess, each
        // of which first passes the response to the base class.
        SubjectMyTalkBean myTalkBean = (SubjectMyTalkBean) data;
        onRefreshSuccess(myTalkBean);
    }

    @Override
    public void onDataRefreshed(Object data) {
        SubjectMyTalkBean myTalkBean = (SubjectMyTalkBean) data;
        onLoadMoreSuccess(myTalkBean);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // pageSize must be set before beginRefresh and loadMore, since setAutoLoad uses it for
        // offset and count.
        pageSize = 10;
        listKey = tag;
        beginRefresh();
        loadMore();
    }

    @Override
    protected void onApplyTheme(ThemeManager manager, View view) {
        super.onApplyTheme(manager, view);

        // Notifying the adapter redraws the existing rows under the new theme.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void themeEmptyImage(ThemeManager manager, View view) {
        ImageView empty = (ImageView) view.findViewById(android.R.id.empty);
        manager.applyImageDrawable(empty, R.drawable.s4);
    }

    protected BaseNetRequest<SubjectMyTalkBean> setAutoLoad(boolean isRefresh) {
        // Same paging scheme as the other lists: offset loadStart on refresh, plus 10 on
        // load-more, page size 10.
        RequestInfo info = RequestFactory2.createMySubjectTalkRequest(loadStart + (isRefresh ? 0 : pageSize), pageSize);
        ResponseParser parser = new ResponseParser() {

            @Override
            public Object parse(String s) {
                return toBean(s);
            }

            public SubjectMyTalkBean toBean(String s) {
                return JsonUtils.fromJson(s, SubjectMyTalkBean.class);
            }
        };
        return new ApiRequest<>(info, parser);
    }

    public void onRefreshSuccess(SubjectMyTalkBean response) {
        super.onDataReceived(response);
        // A null response or null data changes nothing, including the shown state; an empty list
        // clears the rows.
        if (response != null) {
            List<SubjectMyTalkBean.DataBean> data = response.getData();
            if (data != null) {
                dataList.clear();
                dataList.addAll(data);

                if (adapter == null) {
                    adapter = new SubjectTalkAdapter(getActivity(), getImageLoader(), dataList);
                    setListAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // With pageSize 10, 7 items gives false, while 10 or 0 items give true.
                if (data.size() % pageSize > 0) {
                    updateEmptyState(false);
                } else {
                    updateEmptyState(true);
                }

                // The list is marked shown only after a refresh that carried data.
                setListShown(true);
            }
        }
    }

    public void onLoadMoreSuccess(SubjectMyTalkBean response) {
        super.onDataRefreshed(response);
        // A null response skips the paging update entirely, unlike an empty page, which passes
        // false.
        if (response != null) {
            List<SubjectMyTalkBean.DataBean> data = response.getData();
            if (data != null && !data.isEmpty()) {
                dataList.addAll(data);
                if (adapter != null)
                    adapter.notifyDataSetChanged();

                // A remainder means a short last page, e.g. 4 items gives false; exactly 10 gives
                // true.
                if (data.size() % pageSize > 0) {
                    updateEmptyState(false);
                } else {
                    updateEmptyState(true);
                }

            } else {
                updateEmptyState(false);
            }
        }
    }
}
