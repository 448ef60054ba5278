/*
 * Hosts one column list fragment for column "T1467284926140" inside this tab. It creates that
 * fragment once in the child fragment manager under a fixed tag and reuses it when the tab is
 * re-created. Each time the view is created or the tab becomes visible again, it sets the same
 * pending, default and home column values in NewsColumnModel and then sends the stay and
 * current-column reports through GalaxyEventReporter.
 */
package com.netease.nr.phone.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.column.ColumnFragmentFactory;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.view.actionbar.NTESActionBar;
import com.netease.nr.base.activity.BaseApplication;
import com.nt.topline.R;

public class MainTopNewsTabFragment extends MainBaseFragmentParent {
    private static final String TAG = MainTopNewsTabFragment.class.getSimpleName();
    private Fragment topNewsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableThemeTracking();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.q1, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(TAG, "onViewCreated:" + this);
        NTESActionBar actionBar = (NTESActionBar) view.findViewById(R.id.d8);
        setActionBar(actionBar);

        FragmentManager fm = getChildFragmentManager();
        // Looking up by tag first stops a child fragment restored by the fragment manager from
        // being added a second time.
        topNewsFragment = fm.findFragmentByTag(FragmentTag.TOP_NEWS);
        if (topNewsFragment == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            topNewsFragment = ColumnFragmentFactory.createFragment(getContext(), "T1467284926140", BaseApplication.getInstance().getString(R.string.lb), null);
            transaction.add(R.id.avx, topNewsFragment, FragmentTag.TOP_NEWS);
            transaction.commit();
            // Runs the add synchronously, so the child fragment is in place before the column
            // model is updated and the reports are sent below.
            fm.executePendingTransactions();
        }
        // onHiddenChanged repeats these three model settings and two reports when the tab is shown
        // again, so the two blocks must be changed together.
        NewsColumnModel.setPendingColumnId(getString(R.string.lb));
        NewsColumnModel.setDefaultColumnName("要闻");
        NewsColumnModel.setHomeColumnId("T1467284926140");
        reportTabStat();
        GalaxyEventReporter.reportColumnCurrent();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Only fragments of the request-list base type get the cache reload; any other type
            // the factory returns skips it.
            if (topNewsFragment instanceof BaseRequestListFragment) {
                ((BaseRequestListFragment) topNewsFragment).loadFromCacheIfNeeded();
            }
            NewsColumnModel.setPendingColumnId(getString(R.string.lb));
            NewsColumnModel.setDefaultColumnName("要闻");
            NewsColumnModel.setHomeColumnId("T1467284926140");
            reportTabStat();
            GalaxyEventReporter.reportColumnCurrent();
        }
    }

    /**
     * Reports whatever column GalaxyUtils currently holds, so it depends on being called after the
     * NewsColumnModel settings above.
     */
    private void reportTabStat() {
        GalaxyEventReporter.reportDu(GalaxyUtils.getCurrentColumn());
    }

    private static final class FragmentTag {
        private static final String TOP_NEWS = "fragment_tag_top_news";
    }
}
