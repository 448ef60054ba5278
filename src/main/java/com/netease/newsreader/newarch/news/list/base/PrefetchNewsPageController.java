/*
 * Issues low-priority detail-page requests for news list items through a listener, at most once
 * per docid for the controller's lifetime. The listener decides how each request is sent.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.Request;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.news.detailpage.DetailPageRequest;

import java.util.HashSet;
import java.util.List;

/**
 * 预加载详情页,Controller
 */

public class PrefetchNewsPageController {

    private PrefetchNewsPageListener listener;

    /**
     * Docids already requested. The set is never cleared, so each docid is prefetched once per
     * controller instance, and a null docid is stored like any other.
     */
    private HashSet<String> prefetchedDocIds = new HashSet<>();


    public PrefetchNewsPageController(@NonNull PrefetchNewsPageListener listener) {
        this.listener = listener;
        // The check runs after the assignment and throws on null whatever the annotation says.
        if (this.listener == null) {
            throw new IllegalArgumentException("IPrefetchNewsPageListener can not be null!!");
        }
    }

    /**
     * 预加载本页列表中有效的新闻详情页
     */
    public void prefetchList(List<NewsItemBean> list) {
        if (null != list && !list.isEmpty()) {
            for (NewsItemBean bean : list) {
                prefetchNewsPage(bean);
            }
        }
    }

    /**
     * 预加载新闻详情页完整信息
     */
    public void prefetchNewsPage(NewsItemBean bean) {
        // Only items with an empty skip type and a non-empty lmodify are prefetched, and lmodify
        // travels in the request with the docid.
        if (bean != null && TextUtils.isEmpty(bean.getSkipType()) && !TextUtils.isEmpty(bean.getLmodify())) {
            String docid = bean.getDocid();
            if (!prefetchedDocIds.contains(docid)) {
                Logger.debug("PrefetchNewsPageController","prefetchNewsPage:" + bean.getDocid());
                listener.onPrefetchRequest(new DetailPageRequest(bean.getDocid(), bean.getLmodify()).setPriority(Request.Priority.LOW));
                // The docid is recorded only after the listener call returns, so if the listener
                // throws, the item can be tried again.
                prefetchedDocIds.add(bean.getDocid());
            }
        }
    }

    /**
     * 判断List的view类型是否是需要预加载的
     */
    public static boolean isPrefetchableType(int type) {
        // Only view types 1, 2 and 3 qualify; every other value returns false.
        return type ==3 || type==2 || type==1;
    }


    public static interface PrefetchNewsPageListener{
        public void onPrefetchRequest(BaseRequest request);
    }

}
