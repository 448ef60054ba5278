/*
 * A web tab that shows the URL in its "tab_content" argument. Loading starts in onActivityCreated
 * for the first page, or whenever the tab becomes visible. loadTabContent first lets
 * UrlUtils.openUrl handle the link in the app. Otherwise it loads the link into the WebView, but
 * only while no page is shown. contentLoaded records only the app-handled case. The action bar and
 * comment container are both reported as absent.
 */
package com.netease.nr.biz.subscribe.base.fragment.tabinfo.tabs;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.netease.nr.base.fragment.BaseWebFragment;
import com.netease.util.clipboard.UrlUtils;

public class TabWebViewFragment extends BaseWebFragment implements TabPositionable {

    /**
     * Stores the content URL and the first-page flag in the arguments that onActivityCreated and
     * loadTabContent later read.
     */
    public static TabWebViewFragment newInstance(String tabContent, boolean firstPage) {
        Bundle args = new Bundle();
        args.putString("tab_content", tabContent);
        args.putBoolean("is_first_page", firstPage);
        TabWebViewFragment fragment = new TabWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ActionBar getActionBar() {
        return null;
    }

    @Override
    protected View findCommentContainer(View root) {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the first page loads at creation; the other tabs wait until setUserVisibleHint
        // reports them visible.
        if (getArguments() != null && getArguments().getBoolean("is_first_page", false)) {
            loadTabContent();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadTabContent();
        }
    }


    /**
     * This can run on both activity creation and a later visibility change. A link the app handles
     * is opened on each call; a page already in the WebView is not loaded again.
     */
    private void loadTabContent() {
        if (getArguments() != null) {
            String content = getArguments().getString("tab_content");
            boolean handledByApp = UrlUtils.openUrl(getActivity(), content);
            if (!handledByApp) {
                // A null current URL means nothing has been loaded yet; the null check covers
                // calls made before the WebView exists.
                if (getWebView() != null && getWebView().getUrl() == null) {
                    loadPageUrl(content);
                }
            } else {
                // Set only when the app handled the link; a load through loadPageUrl leaves it
                // false.
                contentLoaded = true;
            }
        }
    }

    private int position = -1;
    private boolean contentLoaded = false;

    public boolean isContentLoaded() {
        return contentLoaded;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }
}
