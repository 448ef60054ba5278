/*
 * Callback for a tapped search word, with its list position and the type of list it came from.
 */
package com.netease.nr.biz.plugin.searchnews.abtest;

public interface SearchItemClickListener {
    void onItemClick(String searchWord, int position, ClickItemType clickItemType);
}
