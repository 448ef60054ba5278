/*
 * Loads search results for a keyword given by searchKeyword, with no caching and no local data.
 * Until loadForFirstTime has run, keywords are only stored. After that, each non-empty keyword
 * clears the list and starts a refresh, and an empty keyword clears the list and cancels the last
 * request. Each new load cancels the previous request, and hiding the fragment clears the results
 * and cancels this fragment's requests while it is resumed.
 */
package com.netease.nr.biz.subscribe.base.fragment.category;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.cache.CacheStrategy;
import com.netease.newsreader.newarch.base.cache.NoCacheStrategy;
import com.nt.topline.R;

/**
 * 搜索结果列表
 */
public abstract class BaseCategorySearchFragment<T, D> extends BaseRequestListFragment<T, D, Void> {
    /**
     * 查询关键字
     */
    private String keyword;
    /**
     * The last request built, kept only so it can be cancelled.
     */
    private BaseRequest<D> request;

    /**
     * Set by loadForFirstTime; until then, searchKeyword only stores the keyword.
     */
    private boolean initialized = false;

    /**
     * 创建查询Request
     */
    protected abstract BaseRequest<D> createSearchRequest(String keyword);

    protected String getKeyword() {
        return keyword;
    }

    @Override
    public boolean loadNetData(boolean refresh) {
        // Only the latest keyword's request stays in flight.
        if (request != null) {
            request.cancel();
        }
        return super.loadNetData(refresh);
    }

    @Override
    protected final BaseRequest<D> createRequest(boolean calledByOnLoad) {
        // No request is built when any entry of the filter array contains the keyword. Example:
        // keyword "ab" and entry "xaby" give null.
        String[] filterWord = getResources().getStringArray(R.array.b);
        for (String filter : filterWord) {
            if (filter.contains(keyword)) {
                return null;
            }
        }
        request = createSearchRequest(keyword);
        return request;
    }

    @Override
    protected boolean isLazyLoadEnabled() {
        return false;
    }

    @Override
    protected boolean isAutoLoadMore() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setPullRefreshEnabled(false);
    }

    @Override
    protected void loadForFirstTime() {
        super.loadForFirstTime();
        // Set after the base first load, so a keyword stored before this point is loaded just
        // below.
        initialized = true;
        if (!TextUtils.isEmpty(keyword)) {
            loadNetData(true);
        }
    }

    /**
     * 关键字查询
     */
    public void searchKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
            if (initialized) {
                getAdapter().setItems(null, true);
                getAdapter().hideFooter();
                loadNetData(true);
            } else if (getView() != null) {
                // Not loaded lazily: nothing else starts the first load, the first keyword does.
                loadForFirstTime();
            }
        } else {
            // An empty keyword leaves the stored keyword unchanged; only the shown results are
            // cleared.
            if (initialized) {
                getAdapter().setItems(null, true);
                if (null != request) {
                    request.cancel();
                }
            }
        }
    }

    @Override
    protected CacheStrategy createCacheStrategy(String cacheType) {
        return new NoCacheStrategy();
    }

    @Override
    public D loadLocal() {
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // The base may not have made the adapter yet, so it is checked for null.
            if (null != getAdapter()) {//与分类首页公用Fragment，当前被hide时，取消所有消息发送
                getAdapter().hideFooter();
                getAdapter().setItems(null, true);
            }
            // Requests tagged with this fragment are cancelled only while it is resumed.
            if (isResumed()) {
                VolleyManager.cancelAll(this);
            }
        }
    }
}
