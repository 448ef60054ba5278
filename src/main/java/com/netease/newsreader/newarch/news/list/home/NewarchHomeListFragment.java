package com.netease.newsreader.newarch.news.list.home;

import com.netease.newsreader.newarch.news.list.base.CommonNewsListExtraFragment;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;

/**
 * Home list fragment that only changes how the request URL is built.
 */
public class NewarchHomeListFragment extends CommonNewsListExtraFragment {

    @Override
    protected String buildUrl(String tid, int offset, int size) {
        // Uses the traffic URL variant for this list.
        return NewsListHelper.buildTrafficUrl(tid, offset, size);
    }
}
