/*
 * Shows a ranking of news as raw JSON maps, without turning them into beans: createRequest builds
 * the GET for the rank type, the parser keeps only the "docs" list, and onResponse copies it into
 * docs. The inner RankAdapter reads docs directly, so list and adapter share one state and the
 * list is refilled in place. A tap reads the same map by position and opens that news's comments
 * without a comment id.
 */
package com.netease.nr.biz.tie.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.BaseRequestFragment;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory;
import com.netease.util.data.JsonUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 今日排行: the news most commented on ("rank_type", e.g. "today"), most comments first, each with
 * its place and comment count. A tap opens the comments of that news.
 */
public class TieRankTopFragment extends BaseRequestFragment<List<Map<String, Object>>> implements AdapterView.OnItemClickListener {

    /**
     * Shared by the adapter, the click handler and onResponse; it is only cleared and refilled, so
     * all three see the same rows.
     */
    private final List<Map<String, Object>> docs = new ArrayList<>();
    private RankAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.tie_rank_fragment;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        TextView titleView = (TextView) rootView.findViewById(R.id.tie_rank_title);
        titleView.setText(R.string.tie_rank_top_title);
        ListView listView = (ListView) rootView.findViewById(R.id.tie_rank_list);
        adapter = new RankAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void applyTheme(ThemeManager themeManager, View contentView) {
        super.applyTheme(themeManager, contentView);
        themeManager.applyBackground(contentView, R.color.ar);
        // The title is looked up by id on every theme change because this class keeps no reference
        // to it.
        themeManager.applyTextColor((TextView) contentView.findViewById(R.id.tie_rank_title), R.color.u3);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected BaseRequest<List<Map<String, Object>>> createRequest(boolean isRefresh) {
        Bundle args = getArguments();
        // "today" is used both when there are no arguments and when the key is missing or null.
        String rankType = args != null ? args.getString("rank_type", "today") : "today";
        String url = String.format(ApiUrls.commentRankUrl, rankType);
        return new ApiRequest<>(RequestFactory.get(url, null), new ResponseParser<List<Map<String, Object>>>() {
            @Override
            public List<Map<String, Object>> parse(String json) {
                // Each entry is one news as a map; onResponse ignores a null result here.
                return JsonUtils.getList(JsonUtils.toMap(json), "docs");
            }
        });
    }

    @Override
    protected void onResponse(boolean isNet, boolean isRefresh, List<Map<String, Object>> data) {
        super.onResponse(isNet, isRefresh, data);
        // A null result keeps the current rows; an empty list clears them and shows the empty
        // view.
        if (data == null) {
            return;
        }
        docs.clear();
        docs.addAll(data);
        adapter.notifyDataSetChanged();
        showEmptyView(docs.isEmpty());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> doc = docs.get(position);
        NewsRouter.openComment(getActivity(), JsonUtils.getString(doc, "boardId"), JsonUtils.getString(doc, "docId"),
                null, JsonUtils.getString(doc, "title"), null, "今日排行");
    }

    private class RankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return docs.size();
        }

        @Override
        public Object getItem(int position) {
            return docs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids move whenever the list is refilled in a new
            // order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused when offered and inflated otherwise; the three text views are
            // looked up again on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tie_rank_top_item, parent, false);
            }
            Map<String, Object> doc = docs.get(position);
            TextView rank = (TextView) convertView.findViewById(R.id.tie_rank_top_place);
            TextView title = (TextView) convertView.findViewById(R.id.tie_rank_top_doc_title);
            TextView count = (TextView) convertView.findViewById(R.id.tie_rank_top_count);
            rank.setText(String.valueOf(position + 1));
            title.setText(JsonUtils.getString(doc, "title"));
            // A news without "tcount" shows 0 in the count text.
            count.setText(parent.getContext().getString(R.string.tie_rank_top_count, JsonUtils.getInt(doc, "tcount", 0)));
            ThemeManager themeManager = ThemeManager.getInstance();
            // Places count from 1, and positions 0 to 2 get colour ud while the rest get u3:
            // position 2 shows "3" in ud and position 3 shows "4" in u3. Colours are set on every
            // bind, so a reused row never keeps the colour of its previous place.
            themeManager.applyTextColor(rank, position < 3 ? R.color.ud : R.color.u3);
            themeManager.applyTextColor(title, R.color.ty);
            themeManager.applyTextColor(count, R.color.u0);
            return convertView;
        }
    }
}
