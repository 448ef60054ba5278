/*
 * RefreshLayout header that can also be bound to a PullRefreshListView.
 */
package com.netease.nr.base.view;

import com.netease.newsreader.newarch.view.RefreshLayout;

/**
 * 下拉刷新监听器
 */
public interface PullRefreshListener extends RefreshLayout.RefreshHeader {

    void bindListView(PullRefreshListView listView);
}
