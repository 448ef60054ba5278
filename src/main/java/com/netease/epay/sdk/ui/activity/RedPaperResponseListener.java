/*
 * Turns the red packet reply into rows for RedPaperActivity's list. Each JSON entry becomes a map
 * with a title and a description. The maps feed a SimpleAdapter bound to the two-line item layout.
 * An empty or missing list shows the empty view instead. Both the reply path and the error path
 * close the loading dialog.
 */
package com.netease.epay.sdk.ui.activity;

import android.view.View;
import android.widget.SimpleAdapter;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.net.IOnResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answer of "get_hongbao_info.htm": the red packets in the list, or the empty view when there are
 * none.
 */
public class RedPaperResponseListener extends IOnResponseListener {

    private final RedPaperActivity activity;

    public RedPaperResponseListener(RedPaperActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.dismissLoading(null);
        JSONArray papers = response.optJSONArray("hongbaoList");
        List<Map<String, String>> rows = new ArrayList<>();
        // A missing hongbaoList array leaves rows empty, so the loop never runs and the empty view
        // is shown. Null entries in the array are skipped rather than turned into blank rows.
        for (int i = 0; papers != null && i < papers.length(); i++) {
            JSONObject paper = papers.optJSONObject(i);
            if (paper != null) {
                Map<String, String> row = new HashMap<>();
                // Example: name "A" and amount "5" give the title "A 5元". optString yields an
                // empty string for a missing key, so the row still renders.
                row.put("title", paper.optString("name") + " " + paper.optString("amount") + "元");
                row.put("desc", "有效期至" + paper.optString("expireDate"));
                rows.add(row);
            }
        }
        // Only one of the two views is visible at a time. Each branch sets both views, so a list
        // that was filled earlier and now comes back empty is hidden again.
        if (rows.isEmpty()) {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
            // The key array and the id array pair by index: "title" goes to tv_item_title and
            // "desc" goes to tv_item_desc.
            activity.listView.setAdapter(new SimpleAdapter(activity, rows, R.layout.epaysdk_item_double_line,
                    new String[]{"title", "desc"}, new int[]{R.id.tv_item_title, R.id.tv_item_desc}));
            activity.listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(int code, String message, boolean networkError) {
        activity.dismissLoading(null);
        super.onError(code, message, networkError);
    }
}
