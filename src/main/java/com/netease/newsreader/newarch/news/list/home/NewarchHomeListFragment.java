/*
 * Supplies the home-column news list with its request URL, built from tid, offset and page size by
 * NewsListHelper.buildHouseholdUrl, and inherits all other list behavior.
 */
package com.netease.newsreader.newarch.news.list.home;

import com.netease.newsreader.newarch.news.list.base.CommonNewsListExtraFragment;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;

public class NewarchHomeListFragment extends CommonNewsListExtraFragment {

    @Override
    protected String buildUrl(String tid, int offset, int size) {
        // Lists the home column by the current city's code.
        return NewsListHelper.buildHouseholdUrl(tid, offset, size);
    }
}
