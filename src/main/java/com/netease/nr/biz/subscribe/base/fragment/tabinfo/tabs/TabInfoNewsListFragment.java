/*
 * A news-list tab for one subscription source, chosen by the "tid" and "tab_type" arguments.
 * createRequest builds a paged SimilarSubsRequest. Its raw JSON reaches onResult, which writes
 * page one to CacheStore on the thread pool. loadLocalNews reads that entry back, parses its
 * "tab_list" array and sends it through processResponse, as network results are. processResponse
 * first rewrites each item's source text from its publish time. A list of six items or fewer
 * counts as empty. position counts item binds so the owning pager can read it through
 * TabPositionable.
 */
package com.netease.nr.biz.subscribe.base.fragment.tabinfo.tabs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.cache.CacheStore;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.ListWrapperHolder;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.ListItemRouter;
import com.netease.newsreader.newarch.news.list.base.NewarchNewsListFragment;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsListItemInfoProvider;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.nr.biz.subscribe.source.request.SimilarSubsRequest;
import com.netease.util.common.DateUtils2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TabInfoNewsListFragment extends NewarchNewsListFragment implements TabPositionable, SimilarSubsRequest.ResultCallback {

    /**
     * Shared by every instance; hasNewsItems needs strictly more items than this, so 6 items count
     * as empty and 7 do not.
     */
    private static int listSizeThreshold = 6;
    private int position = -1;
    /**
     * Seeded from the "news_load_for_first_time" argument; isLazyLoadEnabled sets it to true after
     * the first call.
     */
    private boolean loadForFirstTime = false;

    @Override
    protected void onResponse(boolean refresh, boolean fromCache, Object o) {
        // The unchecked cast relies on this fragment's requests and local loads producing
        // List<NewsItemBean>.
        afterLoad(refresh, fromCache,(List<NewsItemBean>) o);
    }

    @Override
    protected boolean isEmptyData(Object o) {
        // Emptiness follows hasNewsItems, so a short list such as 6 items is shown as the empty
        // state.
        return !hasNewsItems((List<NewsItemBean>) o);
    }

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        return createAdapter();
    }

    @Override
    protected ViewStubHolder createStateView(View view) {
        // The retry button forces a network load with refresh set to true; onBound re-applies the
        // themed image each time the state view is bound.
        return new ViewStubHolder(view, R.id.kh, R.layout.kk, new ViewStubHolder.ViewStubListener() {
            @Override
            public void onRetry() {
                //手动重试，重新请求
                loadNetData(true);
            }

            @Override
            public void onInflated(View view) {

            }

            @Override
            public void onBound(View view) {
                ThemeManager.getInstance().applyImageDrawable((ImageView) view.findViewById(R.id.afx), R.drawable.a46);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read here, before any load, because createRequest, loadLocalNews and
        // isLazyLoadEnabled depend on tabType and loadForFirstTime.
        parseArguments(getArguments());
        GalaxyUtils.reportPageEnter(getColumnId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GalaxyUtils.reportPageExit(getColumnId());
    }

    /**
     * A null Bundle leaves tabType null and loadForFirstTime false, which makes createRequest
     * return null.
     */
    private void parseArguments(Bundle args) {
        if (args != null) {
            tabType = (String) args.get("tab_type");
            loadForFirstTime = args.getBoolean("news_load_for_first_time");
        }
    }

    private String tabType;

    /**
     * With the flag false, the first call returns false so the first load is not lazy, and later
     * calls return true. With the flag true, every call returns true.
     */
    @Override
    protected boolean isLazyLoadEnabled() {
        if (!loadForFirstTime) {
            loadForFirstTime = true;
            return false;
        }
        return true;
    }

    /**
     * Returns null when the key is empty, nothing is cached, or the JSON has no "tab_list" string
     * (JSONException). Otherwise the parsed list goes through processResponse as well.
     */
    @Override
    protected List<NewsItemBean> loadLocalNews() {
        // Same key as onResult uses for writing, so a read sees the first page that onResult last
        // stored for this tid and tab type.
        String cacheKey = SubscribeLoader.makeCacheKey(getTid(), tabType);
        if (!TextUtils.isEmpty(cacheKey)) {
            String listCache = CacheStore.read(BaseApplication.getAppContext(), cacheKey);
            if (listCache == null) {
                return null;
            }
            try {
                JSONObject json = new JSONObject(listCache);
                return processResponse(JsonUtils.fromJson(json.getString(getListKey()), new TypeToken<List<NewsItemBean>>() {
                }));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Changes items in place: "live" and "luobo" items get an empty source, and every other item
     * gets its publish time formatted with the "yyyy-MM-dd HH:mm:ss" pattern. A null or empty list
     * is left alone.
     */
    private void logProcessedData(List<NewsItemBean> list) {
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                NewsItemBean item = list.get(i);
                String ptime = item.getPtime();
                if (!TextUtils.isEmpty(item.getSkipType()) && ("live".equals(item.getSkipType()) || "luobo".equals(item.getSkipType()))) {
                    item.setSource("");
                } else {
                    // A missing ptime is replaced by "" before formatting instead of passing null
                    // to DateUtils2.format.
                    if (TextUtils.isEmpty(ptime)) {
                        ptime = "";
                    }
                    item.setSource(DateUtils2.format(ptime, "yyyy-MM-dd HH:mm:ss"));
                }
            }
        }
    }


    /**
     * Returns null unless both tabType and tid are non-empty. The page argument is whatever
     * resetLoadingState(refresh) returns.
     */
    @Override
    public BaseRequest<List<NewsItemBean>> createRequest(boolean refresh) {
        SimilarSubsRequest request = null;

        if (!TextUtils.isEmpty(tabType) && !TextUtils.isEmpty(getTid())) {
            RequestInfo createPagedSearchRequest = RequestFactory2.createPagedSearchRequest(getTid(), tabType, resetLoadingState(refresh), getPageSize());

            // The fragment is passed in as the SimilarSubsRequest.ResultCallback, so onResult
            // receives the raw response JSON.
            request = new SimilarSubsRequest(createPagedSearchRequest.getUrl(), getListKey(), this, this);
        }
        return request;
    }

    /**
     * Saves the raw JSON in the background, but only while the page index is 0. Later pages never
     * replace the cached first page, so loadLocalNews always restores page one.
     */
    @Override
    public void onResult(final String json) {
        // Both values make up the cache key, so the write is skipped when either is missing, just
        // as loadLocalNews skips the read.
        if (!TextUtils.isEmpty(getTid()) && !TextUtils.isEmpty(tabType)) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String cacheKey = SubscribeLoader.makeCacheKey(getTid(), tabType);
                    int paginationIndex = getPageIndex();
                    if (!TextUtils.isEmpty(cacheKey) && paginationIndex == 0) {
                        CacheStore.write(BaseApplication.getAppContext(), cacheKey, json);
                    }
                }
            });
        }
    }

    @Override
    protected boolean hasNewsItems(List list) {
        return !(list == null || list.size() <= listSizeThreshold);
    }

    @Override
    protected void afterLoad(boolean refresh, boolean fromCache, List list) {
        super.afterLoad(refresh, fromCache, list);
    }

    /**
     * Runs logProcessedData before the base processing, so cached and network items both get the
     * rewritten source text.
     */
    @Override
    public List processResponse(List items) {
        logProcessedData(items);
        return super.processResponse(items);
    }

    /**
     * Does nothing, so the base class saves nothing on this path; the list cache is written only
     * by onResult.
     */
    @Override
    protected void saveLocalData(String key, List data2, boolean refresh, boolean fromCache) {
    }

    protected String getListKey() {
        return "tab_list";
    }

    @Override
    protected boolean shouldProcessFloatAd() {
        return false;
    }

    @Override
    protected boolean isSpecialColumn() {
        return false;
    }

    @Override
    protected boolean showFloatAd() {
        return false;
    }

    /**
     * Header rows use ListWrapperHolder with a new item-info provider and router; newAdapter
     * delegates here.
     */
    @Override
    protected NewsListAdapter<List<IListBean>> createAdapter() {
        return new NewsListAdapter<List<IListBean>>(getRequestManager()) {
            @Override
            public BaseHolder<List<IListBean>> newHeaderHolder(GlideRequestManager glideRequestManager, ViewGroup viewGroup, int viewType) {
                return new ListWrapperHolder(glideRequestManager, viewGroup, new NewsListItemInfoProvider(), new ListItemRouter());
            }
        };
    }

    /**
     * Returns null when arguments exist but have no "tid", whereas getTid falls back to "".
     */
    @Override
    protected String readColumnId() {
        return getArguments() != null ? getArguments().getString("tid") : "";
    }

    /**
     * position starts at -1, so after the first bind it is 0, and it goes up by one on each later
     * bind.
     */
    @Override
    public void onItemBound(BaseHolder viewHolder, Object data) {
        super.onItemBound(viewHolder, data);
        position += 1;
    }

    public String getTid() {
        return getArguments() != null ? getArguments().getString("tid", "") : "";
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
