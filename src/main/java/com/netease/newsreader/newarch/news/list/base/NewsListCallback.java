/*
 * Callbacks a news list sends to its host for refresh prompts, item actions, and tag and position
 * changes.
 */
package com.netease.newsreader.newarch.news.list.base;

public interface NewsListCallback<T> {

    void settleRefreshPrompt();

    void onItemAction(String action, String tid, String url);

    void onTagChanged(String tagId);

    void onPositionChanged(int position);
}
