/*
 * Shows the recommended comment-follow list in a pull-to-load list fragment. onCreate starts a
 * refresh and a load. createRequest hands the base class the request from setAutoLoad, whose
 * parser turns the JSON answer into beans. onDataReceived copies a non-empty result into the items
 * list that the adapter reads.
 */
package com.netease.nr.biz.pc.commentfollow.recommend;

import android.os.Bundle;
import android.view.View;

import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.nr.base.fragment.NewBasePullLoaderListFragment;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.pc.commentfollow.CommentFollowHelper;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class CommentFollowRecommendListFragment extends NewBasePullLoaderListFragment {

    private CommentFollowRecommendAdapter adapter;
    /**
     * Owned here and passed to the adapter by reference; updateList refills it in place so the
     * adapter sees the new rows.
     */
    private List<BeanCommentFollowRecommend> items = new ArrayList<>();

    @Override
    public void onDataReceived(Object data) {
        updateList((List) data);
    }

    @Override
    protected BaseRequest createRequest(boolean refresh) {
        // setAutoLoad ignores isRefresh, so refresh and load-more send the same timeline request.
        return setAutoLoad(refresh);
    }

    @Override
    public void showSuccessToast(Object data) {
        showList((List) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        beginRefresh();
        showMessageById(R.string.s4);
        loadMore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so the next updateList builds a fresh adapter and attaches it to
        // the new list view.
        adapter = null;
    }

    protected BaseNetRequest<List<BeanCommentFollowRecommend>> setAutoLoad(boolean isRefresh) {
        RequestInfo requestInfo = RequestFactory2.createFollowTimelineRequest();
        return new ApiRequest<List<BeanCommentFollowRecommend>>(requestInfo, new ResponseParser<List<BeanCommentFollowRecommend>>() {
            @Override
            public List<BeanCommentFollowRecommend> parse(final String json) {
                return CommentFollowHelper.parseRecommendList(json);
            }
        });
    }

    public void updateList(List<BeanCommentFollowRecommend> list) {
        // A null or empty result leaves the current rows and adapter unchanged, so an empty answer
        // never clears the list.
        if (list != null && !list.isEmpty()) {
            items.clear();
            items.addAll(list);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                // The first non-empty result creates the adapter; later results only notify it.
                adapter = new CommentFollowRecommendAdapter(getContext(), items);
                setListAdapter(adapter);
            }
        }

    }

    public void showList(List<BeanCommentFollowRecommend> list) {
        // Calls the base showSuccessToast directly, because this class's own override routes back
        // into showList and would otherwise loop.
        super.showSuccessToast(list);
        setListShown(true);
    }

    @Override
    protected void onApplyTheme(ThemeManager theme, View root) {
        super.onApplyTheme(theme, root);
    }
}
