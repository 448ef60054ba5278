/*
 * Shows the search page before a query: a list of recent searches and a grid of hot words, each in
 * its own group view. onViewCreated builds both adapters, hides the hot group and loads the
 * history. setHotWords, refreshHistory and showHistory update the adapters and group visibility
 * from outside, and all of them quietly do nothing before the view exists. A tap in either list
 * comes back through onItemClick and is passed on to the parent fragment.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.BaseFragment2;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.plugin.searchnews.abtest.ClickItemType;
import com.netease.nr.biz.plugin.searchnews.abtest.SearchItemClickListener;
import com.netease.nr.biz.plugin.searchnews.abtest.adapter.HotWordAdapter;
import com.netease.nr.biz.plugin.searchnews.abtest.view.SearchGridView;
import com.netease.nr.biz.plugin.searchnews.abtest.view.SearchListView;
import com.netease.nr.biz.plugin.searchnews.bean.HotWordBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

/**
 * The search page before a search: the recent searches (stored by SearchNewsFragment) and the hot
 * words. A tap on a word goes to the parent fragment as a SearchItemClickListener click.
 */
public class SearchHomeFragment extends BaseFragment2 implements SearchItemClickListener {

    private View historyGroup;
    private View hotGroup;
    private HotWordAdapter historyAdapter;
    private SearchHotWordAdapter hotAdapter;
    /**
     * Starts true and is remembered, so a refreshHistory after showHistory(false) still keeps the
     * group hidden.
     */
    private boolean historyShown = true;

    @Override
    protected int getLayoutId() {
        return R.layout.search_home_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyGroup = view.findViewById(R.id.search_history_group);
        hotGroup = view.findViewById(R.id.search_hot_group);

        // Built without data; refreshHistory below fills it.
        historyAdapter = new HotWordAdapter(getActivity(), null, this);
        ((SearchListView) view.findViewById(R.id.search_history_list)).setAdapter(historyAdapter);

        hotAdapter = new SearchHotWordAdapter(getActivity(), SearchHotWordAdapter.emptyList, this);
        ((SearchGridView) view.findViewById(R.id.search_hot_list)).setAdapter(hotAdapter);
        // The hot group stays hidden until setHotWords brings a non-empty list.
        hotGroup.setVisibility(View.GONE);

        refreshHistory();
    }

    /**
     * A null or empty list hides the hot words.
     */
    public void setHotWords(List<HotWordBean.HotWordListBean> hotWords) {
        // Before onViewCreated there is no adapter, so words passed that early are dropped and
        // have to be passed again.
        if (hotAdapter == null) {
            return;
        }
        // The adapter is updated even when the list is null or empty and the group is hidden.
        hotAdapter.setHotWords(hotWords, true);
        hotGroup.setVisibility(hotWords == null || hotWords.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads the recent searches again from the settings.
     */
    public void refreshHistory() {
        if (historyAdapter == null) {
            return;
        }
        // The stored history is parsed into the same bean type as the hot words, which is why a
        // HotWordAdapter can show it.
        List<HotWordBean.HotWordListBean> history = JsonUtils.fromJson(ConfigDefault.getSearchHistoryKeyWords(""),
                new TypeToken<List<HotWordBean.HotWordListBean>>() {
                });
        historyAdapter.setData(history, true);
        updateHistoryVisibility();
    }

    /**
     * The recent searches show only when asked to and when there are any.
     */
    public void showHistory(boolean show) {
        historyShown = show;
        updateHistoryVisibility();
    }

    private void updateHistoryVisibility() {
        if (historyGroup != null) {
            // historyGroup and historyAdapter are both assigned in onViewCreated, so the null
            // check on the group also covers the adapter. With historyShown true and no entries
            // the group is still GONE.
            historyGroup.setVisibility(historyShown && historyAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(String searchWord, int position, ClickItemType clickItemType) {
        Fragment parent = getParentFragment();
        // Without a parent that implements SearchItemClickListener the tap is ignored.
        if (parent instanceof SearchItemClickListener) {
            ((SearchItemClickListener) parent).onItemClick(searchWord, position, clickItemType);
        }
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager themeManager, View contentView) {
        super.applyTheme(themeManager, contentView);
        // Both section titles get the same color resource.
        themeManager.applyTextColor((TextView) contentView.findViewById(R.id.search_history_title), R.color.qk);
        themeManager.applyTextColor((TextView) contentView.findViewById(R.id.search_hot_title), R.color.qk);
    }
}
