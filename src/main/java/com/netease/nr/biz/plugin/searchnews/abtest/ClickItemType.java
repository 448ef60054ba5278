/*
 * Kinds of list a clicked search word came from, passed to SearchItemClickListener.
 */
package com.netease.nr.biz.plugin.searchnews.abtest;

public enum ClickItemType {
    HISTORY, HOT, HOT_FROM_SEARCH_RESULT
}
