/*
 * Loads one ranked list of threads through BaseRequestFragment: createRequest builds the GET for
 * the column, the parser turns the answer into CommentBean threads, and onResponse copies them
 * into the list the adapter was built on. initViews must have run before a response arrives, since
 * onResponse uses the adapter without a check. A tap reads the thread back from the adapter and
 * opens its news's comments at the latest floor.
 */
package com.netease.nr.biz.tie.rank;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.BaseRequestFragment;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.base.view.FloorsView;
import com.netease.nr.biz.tie.comment.common.CommentAdapter;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.tie.commentbean.CommentNewsOrigBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.data.JsonUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跟贴策划: the best comments of a column ("columnId", titled "columnName"), each thread with its
 * floors and the news it was written on, best first. A tap opens the comments of that news at the
 * comment.
 */
public class TieRankFragment extends BaseRequestFragment<List<CommentBean>> implements AdapterView.OnItemClickListener {

    /**
     * The adapter holds this very list, so it is only cleared and refilled, never replaced; a new
     * list would leave the adapter showing the old one.
     */
    private final List<CommentBean> comments = new ArrayList<>();
    /**
     * The same map is handed to every parse and never cleared here, so its entries carry over
     * across reloads.
     */
    private final Map<String, CommentSingleBean> singleBeans = new HashMap<>();
    private CommentAdapter adapter;
    private ListView listView;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.tie_rank_fragment;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        titleView = (TextView) rootView.findViewById(R.id.tie_rank_title);
        Bundle args = getArguments();
        // With no arguments the title is set to null, which a TextView shows as empty.
        titleView.setText(args != null ? args.getString("columnName") : null);
        listView = (ListView) rootView.findViewById(R.id.tie_rank_list);
        adapter = new CommentAdapter(getActivity(), comments, new FloorsView.FloorViewHolder());
        // Each row also shows the news its thread was written on.
        adapter.setShowNewsSource(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void applyTheme(ThemeManager themeManager, View contentView) {
        super.applyTheme(themeManager, contentView);
        themeManager.applyBackground(contentView, R.color.ar);
        themeManager.applyTextColor(titleView, R.color.u3);
        // The adapter is null until initViews runs; redrawing the rows lets them take the new
        // theme colours.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    protected BaseRequest<List<CommentBean>> createRequest(boolean isRefresh) {
        Bundle args = getArguments();
        // Without arguments the column id is null and is formatted into the URL as it is.
        String columnId = args != null ? args.getString("columnId") : null;
        String url = String.format(ApiUrls.commentRankUrl, columnId);
        return new ApiRequest<>(RequestFactory.get(url, null), new ResponseParser<List<CommentBean>>() {
            @Override
            public List<CommentBean> parse(String json) {
                return CommentUtils.parseCommentListByDoc(JsonUtils.toMap(json), singleBeans, "TieRankFragment");
            }
        });
    }

    @Override
    protected void onResponse(boolean isNet, boolean isRefresh, List<CommentBean> data) {
        super.onResponse(isNet, isRefresh, data);
        // A null result keeps what is shown; an empty list clears the rows and shows the empty
        // view.
        if (data == null) {
            return;
        }
        comments.clear();
        comments.addAll(data);
        adapter.notifyDataSetChanged();
        showEmptyView(comments.isEmpty());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommentBean bean = adapter.getComment(position);
        CommentSingleBean latest = CommentUtils.getLatestComment(bean);
        CommentNewsOrigBean news = bean != null ? bean.getCommentNewsOrigBean() : null;
        // A thread with no floor or no news is ignored, so the comment page is never opened with
        // missing ids.
        if (latest == null || news == null) {
            return;
        }
        // Opens at the latest floor's comment id, using the board, doc id and title of the
        // thread's news.
        NewsRouter.openComment(getActivity(), news.getBoardId(), news.getDocId(), latest.getCommentId(), news.getTitle(), null, "跟贴策划");
    }
}
