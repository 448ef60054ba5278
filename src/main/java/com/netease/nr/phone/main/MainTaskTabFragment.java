/*
 * Hosts the task tab: a themed title bar above a BaseWebFragment in container avw that loads the
 * task page URL. The title is read in onCreate, then set on the title view and passed to the web
 * fragment while the content view is built. Back presses are handed to the web fragment, so
 * onCreateContentView must run before them.
 */
package com.netease.nr.phone.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.view.actionbar.ThemeTextView;
import com.netease.nr.base.fragment.BaseWebFragment;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

/**
 * 任务Tab的容器
 *
 */
public class MainTaskTabFragment extends MainBaseFragmentParent {

    protected String title;
    /**
     * Set by attachWebFragment, either to a restored child or to a newly added one.
     */
    private BaseWebFragment webFragment;
    private ThemeTextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MainTabFragment", "====== MainTaskTabFragment =====");
        Log.d("WebView_Loading", "MainTaskTabFragment onCreate()");
        // Read in onCreate so the title is ready before onCreateContentView sets it.
        title = getResources().getString(R.string.la);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("WebView_Loading", "MainTaskTabFragment onCreateViewNR()");
        View contentView = inflater.inflate(R.layout.q0, container, false);
        titleView = (ThemeTextView) contentView.findViewById(R.id.avv);
        titleView.setText(title);
        attachWebFragment();
        return contentView;
    }

    public void updateTitle(String title) {
        // titleView is set in onCreateContentView, so calling this earlier throws.
        titleView.setText(title);
    }

    private void attachWebFragment() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // After recreation the restored child is reused, so a second web fragment is not added on
        // top of it.
        Fragment restored = childFragmentManager.findFragmentById(R.id.avw);
        if (restored instanceof BaseWebFragment) {
            webFragment = (BaseWebFragment) restored;
            webFragment.configureTitle(true, title);
            return;
        }
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        Bundle arguments = new Bundle();
        String url = ApiUrls.TASK_HTML_URL;
        // The timestamp is added to the URL before it goes into the fragment arguments.
        String appendUrl = SystemUtils.appendTimestamp(url);
        arguments.putString("param_url", appendUrl);
        arguments.putString("param_user_agent", "example_news_android");
        String name = BaseWebFragment.class.getName();
        Fragment fragment = Fragment.instantiate(getActivity(), name, arguments);
        transaction.add(R.id.avw, fragment);
        transaction.commit();
        // Runs the add at once, so the fragment is in the manager before configureTitle is called
        // on it.
        childFragmentManager.executePendingTransactions();
        webFragment = (BaseWebFragment) fragment;
        ((BaseWebFragment)fragment).configureTitle(true, title);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        Log.d("onBackPressed", "MainTaskTabFragment onBackPressed ");
        // Back handling goes to the web fragment, so it must have been attached by
        // onCreateContentView first.
        return webFragment.handleBackPressed();
    }
}
