/*
 * Shows a paged list of message items in a pull-to-load list fragment and opens a detail screen
 * when a row is tapped. onCreate reads an optional columnId and sets a page size of 10, then
 * starts both a refresh and a load-more. createRequest builds each request through setAutoLoad,
 * which parses the JSON reply into a SubjectMessageBean. onDataReceived replaces messageList with
 * a page, and onDataRefreshed appends one. The adapter reads messageList directly, so every change
 * is made in place and followed by notifyDataSetChanged.
 */
package com.netease.nr.biz.ask.message;

import android.content.Intent;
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
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.fragment.NewBasePullLoaderListFragment;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.ask.subject.SubjectDetailSingleFragment;
import com.netease.nr.biz.comment.common.CommentFragmentRouter;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class MyMessageListFragment extends NewBasePullLoaderListFragment {

    /**
     * The adapter holds this same list object, so the list is final and only ever cleared, filled
     * or appended in place.
     */
    private final List<SubjectMessageBean.DataBean> messageList = new ArrayList<>();
    private SubjectMessageAdapter adapter;
    /**
     * Stays null unless the arguments carry columnId. It is used only to choose the request
     * factory method in setAutoLoad.
     */
    private String columnId;

    @Override
    public void onDataReceived(Object t) {
        // Casting null succeeds in Java, so a null result reaches showMessages, which checks for
        // it.
        showMessages((SubjectMessageBean) t);
    }

    @Override
    protected BaseRequest createRequest(boolean loadMore) {
        return setAutoLoad(loadMore);
    }

    @Override
    public void onDataRefreshed(Object t) {
        // Routes to appendMessages, which adds the page to the end of messageList; onDataReceived
        // is the path that replaces the list.
        appendMessages((SubjectMessageBean) t);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            columnId = bundle.getString("columnId");
        }
        // Set before beginRefresh and loadMore so their requests use a page size of 10. pageSize
        // is also the divisor in the last-page checks, so it must not be zero.
        pageSize = 10;
        listKey = MyMessageListFragment.class.getName();
        beginRefresh();
        loadMore();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showMessageById(R.string.yq);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        SubjectMessageBean.DataBean item = (SubjectMessageBean.DataBean) l.getItemAtPosition(position);
        if (item != null) {
            String forward = item.getForward();
            int forwardType = item.getForwardType();
            // A negative type or an empty forward does nothing. A type above 3 matches no case and
            // also does nothing.
            if (forwardType > -1 && !TextUtils.isEmpty(forward)) {
                switch (forwardType) {
                    // Type 0 falls through into the type-1 branch; forward is passed as
                    // args_talkId.
                    case 0:
                    case 1://话题详情页
                        Bundle params = new Bundle();
                        params.putString("args_talkId", forward);
                        String name = SubjectDetailSingleFragment.class.getName();
                        Intent i = FragmentIntentFactory.createIntent(getContext(), name, "SubjectDetailSingleFragment", params);
                        startActivity(i);
                        break;
                    case 2://问答详情页
                    case 3://处理与 forwardType=2 一样
                        Bundle bundle = new Bundle();
                        // forward is passed as ANSWER_ID, with a fixed replyType string.
                        bundle.putString("ANSWER_ID", forward);
                        bundle.putString("replyType", "问吧");
                        String askPath = CommentFragmentRouter.getAskDetailFragmentName();
                        // askPath fills both name arguments, whereas the subject branch passes a
                        // separate literal as the second.
                        Intent intent = FragmentIntentFactory.createIntent(getContext(), askPath, askPath, bundle);
                        startActivity(intent);
                        break;
                }
            }
        }
    }

    @Override
    protected void themeEmptyImage(ThemeManager m, View view) {
        // Sets the image of the android.R.id.empty view through ThemeManager rather than directly
        // on the view.
        m.applyImageDrawable((ImageView) view.findViewById(android.R.id.empty), R.drawable.v8);
    }

    /**
     * A refresh uses offset loadStart + pageSize; a load-more uses loadStart alone. The
     * page size is pageSize in both cases. Only the request factory differs for that one
     * column id.
     */
    protected BaseNetRequest<SubjectMessageBean> setAutoLoad(boolean more) {
        int itemPage;
        RequestInfo requestInfo;
        if ("T1488432474929".equals(columnId)) {
            // With loadStart 20 and pageSize 10, a refresh asks from offset 30 and a load-more
            // from offset 20, each for 10 items.
            itemPage = !more ? this.pageSize : 0;
            requestInfo = RequestFactory2.createPagedRequest(loadStart + itemPage, pageSize);
        } else {
            itemPage = !more ? this.pageSize : 0;
            requestInfo = RequestFactory2.createPageRequest(loadStart + itemPage, pageSize);
        }
        // The parser turns the raw response string into a SubjectMessageBean through JsonUtils.
        return new ApiRequest<>(requestInfo, new ResponseParser() {
            @Override
            public Object parse(String response) {
                return parseMessage(response);
            }

            public SubjectMessageBean parseMessage(String response) {
                return JsonUtils.fromJson(response, SubjectMessageBean.class);
            }
        });
    }

    public void showMessages(SubjectMessageBean result) {
        // The base handling runs first, even when result is null.
        super.onDataReceived(result);
        // A null result or null data leaves the list, the adapter and the config value untouched.
        if (result != null && result.getData() != null) {
            List<SubjectMessageBean.DataBean> dataBeans = result.getData();
            // The list is cleared and refilled rather than reassigned, because the adapter keeps a
            // reference to this exact object.
            messageList.clear();
            messageList.addAll(dataBeans);

            // The adapter is created on the first page with data and reused for every later page.
            if (adapter == null) {
                adapter = new SubjectMessageAdapter(getActivity(), getImageLoader(), messageList);
                setListAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // A page size that is not a multiple of pageSize is treated as the last page. For
            // example, 7 % 10 = 7 gives false, while exactly 10 items, or 0 items, give true.
            if (dataBeans.size() % pageSize > 0) {
                updateEmptyState(false);
            } else {
                updateEmptyState(true);
            }

            setListShown(true);

            // Writes "0" to this config value only after a page with data has been shown.
            ConfigDefault.setPCAskNoticeNew("0");
        }
    }

    public void appendMessages(SubjectMessageBean result) {
        // The base handling runs first, even when result is null.
        super.onDataRefreshed(result);
        if (result != null) {
            List<SubjectMessageBean.DataBean> dataBeans = result.getData();
            // A null or empty page appends nothing and passes false to updateEmptyState.
            if(dataBeans != null && !dataBeans.isEmpty()) {
                messageList.addAll(dataBeans);

                // The adapter exists only after showMessages has run. Until then, appended rows
                // wait in messageList.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Uses the same remainder rule as showMessages: 10 items give true and 4 give
                // false.
                if (dataBeans.size() % pageSize > 0) {
                    updateEmptyState(false);
                } else {
                    updateEmptyState(true);
                }
            }else{
                updateEmptyState(false);
            }
        }
    }
}
