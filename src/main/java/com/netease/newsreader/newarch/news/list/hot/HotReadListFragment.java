/*
 * Sets up a recommendation news list fragment that uses HotReadPresenter as its delegate in place
 * of the column delegate, shows the floating ad, and builds time-stamped request URLs through
 * NewsListHelper.buildTuijianUrl. Its entrance listener sends news item clicks straight to
 * openNewsItem and reports entrance titles before handing off to the default handling.
 */
package com.netease.newsreader.newarch.news.list.hot;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.newsreader.newarch.bean.IEntranceBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.CommonNewsListExtraFragment;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.news.list.base.NewsListDelegate;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;

public class HotReadListFragment extends CommonNewsListExtraFragment {

    @NonNull
    @Override
    protected NewsListDelegate createDefaultDelegate() {
        return new HotReadPresenter(this, getPageTag());
    }

    @Override
    protected boolean showFloatAd() {
        return true;
    }

    protected String getTabTitle() {
        return "推荐";
    }

    @Override
    protected boolean useColumnDelegate() {
        return false;
    }

    @Override
    protected String buildUrlWithTime(String tid, int offset, int size, int basetime, long returntime) {
        return NewsListHelper.buildTuijianUrl(tid, offset, size, basetime, returntime);
    }

    @Override
    protected EntranceListener createEntranceListener() {
        return new EntranceListener() {
            @Override
            public void dispatchListItemClick(Context context, IListBean bean, int viewArea) {
                // A NewsItemBean skips the default dispatch and its view area is ignored; any
                // other bean, including null, goes to the default handling.
                if (bean instanceof NewsItemBean) {
                    openNewsItem((NewsItemBean) bean);
                } else {
                    super.dispatchListItemClick(context, bean, viewArea);
                }
            }

            @Override
            public void openEntrance(Context context, int action, IEntranceBean bean) {
                // A null bean is dropped without calling the default openEntrance; an empty title
                // still opens the entrance but sends no report.
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.getEntranceTitle())) {
                        GalaxyEventReporter.reportEntrance(bean.getEntranceTitle());
                    }
                    super.openEntrance(context, action, bean);
                }
            }
        };
    }
}
