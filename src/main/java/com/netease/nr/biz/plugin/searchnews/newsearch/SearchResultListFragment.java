/*
 * Shows search results for a keyword, either as a native list of grouped cards or, when the server
 * response carries a search URL, inside a child web page fragment. A search arrives as an event,
 * which resets state and requests the first page. Each response is parsed and stamped with its
 * query id. It is then either turned into flattened groups (star entries, topic, baike, news with
 * the topic_list bean inserted, hot words) or handed to the web fragment. The fields qid and
 * cursorMask carry paging state from each response to the next load-more request. Item binds open
 * pages and send click reports, an exposure helper fed by child attach/detach events tracks what
 * is on screen, and read-status events and subscription content changes redraw rows.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.exposure.ExposureHelper;
import com.netease.newsreader.newarch.base.exposure.ExposureRecord;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.base.list.GroupBeanUtils;
import com.netease.newsreader.newarch.base.list.group.EmptyHeaderBean;
import com.netease.newsreader.newarch.base.list.group.GroupItem;
import com.netease.newsreader.newarch.base.list.group.IChildBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxySessionUtil;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.detailpage.bean.SearchMoreBean;
import com.netease.newsreader.newarch.news.detailpage.bean.SearchResultWebBean;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.db.contract.MediaSubscribedContract;
import com.netease.nr.base.read.bean.ReadStatusBean;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.nr.biz.plugin.searchnews.SearchHelper;
import com.netease.nr.biz.plugin.searchnews.bean.HotWordBean;
import com.netease.nr.biz.plugin.searchnews.bean.SearchBaikeBean;
import com.netease.nr.biz.plugin.searchnews.bean.SearchData;
import com.netease.nr.biz.plugin.searchnews.bean.SearchHotWordEventBean;
import com.netease.nr.biz.plugin.searchnews.bean.SearchNewsBean;
import com.netease.nr.biz.plugin.searchnews.bean.SearchResultBean;
import com.netease.nr.biz.plugin.searchnews.bean.SearchStarBean;
import com.netease.nr.biz.plugin.searchnews.bean.SearchTopicBean;
import com.netease.nr.biz.plugin.searchnews.bean.TopicSearchResult;
import com.netease.nr.biz.plugin.searchnews.newsearch.holder.TopicSubscribeHolder;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives ReadStatusBean events under the key "key_read_action", so a clicked row can be redrawn
 * after its article is read.
 */
public class SearchResultListFragment extends BaseRequestListFragment implements EventCenter.EventListener<ReadStatusBean> {
    private static final String TAG = SearchResultListFragment.class.getName();

    /**
     * Search context copied from each SearchData in onEvent; keyWords goes into every request and
     * click report, while the rest are passed only to the search-source report at the end of
     * updateAdapterData.
     */
    private String keyWords;
    private String source;
    private int suggestionClickPosition;
    private String suggestionId;
    private int hotTagPosition;
    /**
     * Read from the arguments in onCreate and sent unchanged with every request, to the web
     * fragment and when the full topic list is opened.
     */
    private String searchFrom = "";
    /**
     * Paging cursor, where "*" asks for the first page. Refresh requests always send "*"
     * themselves; load-more requests send this value, which updateAdapterData replaces with each
     * response's next cursor mark.
     */
    private String cursorMask = "*";
    /**
     * Query id of the current result set, taken from each response's doc, sent with load-more
     * requests and click reports, and part of the exposure column tag.
     */
    private String qid = "";
    /**
     * Adapter position of the last item passed to handleItemClick; -1 until then, which keeps
     * refreshReadStatus from acting.
     */
    private int adapterPosition = -1;
    /**
     * Created in onViewCreated and null before it, so showWebContainer does nothing until the view
     * exists.
     */
    private SearchResultWebFragment webFragment;
    /**
     * Item last passed to handleItemClick, matched against read events in refreshReadStatus.
     */
    private IListBean currentItem;
    /**
     * Last request built, kept so a newer search or page can cancel it first.
     */
    private ApiRequest<SearchResultBean> request;

    /**
     * True while results are shown by webFragment instead of the list; set when a response has a
     * search URL and cleared on refresh and for list responses. While true it turns off auto
     * load-more, the loading, empty and footer views, and holder updates.
     */
    private boolean webMode = false;
    /**
     * Built at field initialization with a host that reads from this fragment; its cache lives
     * from onCreate to onDestroyView.
     */
    private ExposureHelper exposureHelper = new ExposureHelper(new ExposureHost());

    /**
     * Watches the subscribed-media content URI; registered in onCreate and unregistered in
     * onDestroy.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (getAdapter() == null || getAdapter() == null) {
                return;
            }
            // Marks every row changed with payload 1, so this is a payload change notice for the
            // whole range; with N items the range is 0 to N-1.
            SearchResultListFragment.this.getAdapter().notifyItemRangeChanged(0, getAdapter().getItemCount(), Integer.valueOf(1));
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Instantiated with this fragment's own arguments. showWebContainer attaches it on first
        // use, and this first call adds it hidden and leaves the list visible.
        webFragment = (SearchResultWebFragment) Fragment.instantiate(getActivity(), SearchResultWebFragment.class.getName(), getArguments());
        showWebContainer(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.iu;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened here and released in onDestroyView, so it exists before the list view can report
        // any child attach.
        exposureHelper.createCache();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to an empty string when the argument is missing.
            searchFrom = bundle.getString("search_from_click_position", "");
        }

        // Registered with descendants included (true), for the whole fragment lifetime.
        getContext().getContentResolver().registerContentObserver(MediaSubscribedContract.mediaSubscribedUri, true, contentObserver);
        EventCenter.getInstance().register("key_read_action", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Exposure tracking follows the fragment's resume and pause; pauseExposure and
        // resumeExposure do the same on demand.
        exposureHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        exposureHelper.onPause();
    }

    @Override
    public void onDestroyView() {
        // Released before the base class tears down the view.
        exposureHelper.releaseCache();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters both listeners added in onCreate, matching their lifetime to the fragment.
        getContext().getContentResolver().unregisterContentObserver(contentObserver);
        EventCenter.getInstance().unregister("key_read_action", this);
        super.onDestroy();
    }

    @Override
    protected HeaderOnlyAdapter<IListBean, Void> newAdapter() {
        // Several methods cast getAdapter() to SearchResultAdapter without a type check, so this
        // must stay that type.
        return new SearchResultAdapter(getRequestManager(), this);
    }

    @Override
    protected boolean isAutoLoadMore() {
        // No automatic paging in web mode; further pages then come only from explicit
        // loadNetData(false) calls such as the one event 302 makes.
        return !webMode;
    }

    /**
     * Nothing loads when the page appears: results are asked for only when a search is dispatched
     * to it (event 10009).
     */
    @Override
    protected boolean isLazyLoadEnabled() {
        return false;
    }

    @Override
    public Object loadLocal() {
        // Always null through loadLocalData, so nothing local is shown before the network answers.
        return loadLocalData();
    }

    @Override
    protected boolean isEmptyData(Object data) {
        // A page counts as empty unless hasMoreResults holds, so any response with fewer than 20
        // entries is reported to the base class as empty data.
        return !hasMoreResults((SearchResultBean) data);
    }

    /**
     * True only when the response has a doc with a non-empty next cursor mark, a non-empty qId and
     * at least 20 results. For example, 20 results gives true, while 19 results, a null bean or a
     * null doc gives false.
     */
    protected boolean hasMoreResults(SearchResultBean searchResultBean) {
        boolean hasMore = false;
        if (searchResultBean != null && searchResultBean.getDoc() != null) {
            SearchNewsBean searchNewsBean = searchResultBean.getDoc();
            if (!TextUtils.isEmpty(searchNewsBean.getNextCursorMark()) && !TextUtils.isEmpty(searchNewsBean.getqId())) {
                List<SearchNewsBean.ResultEntity> resultEntityList = searchNewsBean.getResult();
                if (resultEntityList != null && !resultEntityList.isEmpty()) {
                    hasMore = resultEntityList.size() >= 20;
                }
            }
        }
        return hasMore;
    }

    @Override
    protected boolean hasMoreData(Object data) {
        // isResultValid always returns true, so the base class is told more data exists after
        // every response.
        return isResultValid((SearchResultBean) data);
    }

    protected boolean isResultValid(SearchResultBean searchResultBean) {
        return true;
    }

    public SearchResultBean loadLocalData() {
        // Returns null; together with hasCache returning false, results come only from the
        // network.
        return null;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Pull-to-refresh is off; refreshes come only from search events.
        setPullRefreshEnabled(false);
        if (getRecyclerView() != null) {
            // 列表子项挂载/移除时通知曝光统计
            getRecyclerView().addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    SearchResultListFragment.this.exposureHelper.onViewAttached(view);
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    SearchResultListFragment.this.exposureHelper.onViewDetached(view);
                }
            });
        }
    }

    protected boolean hasCache() {
        return false;
    }

    @Override
    protected BaseRequest<SearchResultBean> createRequest(final boolean isRefresh) {
        // Clears the adapter's max tracked position before each request, whether refresh or
        // load-more.
        if (getAdapter() instanceof SearchResultAdapter) {
            ((SearchResultAdapter) getAdapter()).resetMaxPosition();
        }
        Logger.debug(TAG, "createNetRequest isRefresh + " + isRefresh + ";mCursorMask=" + cursorMask + ";mKeyWords=" + keyWords + ";mFromClickPos=" + searchFrom + ";mQid=" + qid);
        RequestInfo requestInfo;
        // Refresh sends the start cursor "*", an empty qid and flag "0" regardless of stored
        // state; load-more sends the stored cursorMask and qid with flag "1". Example: after a
        // first page whose doc returned cursor "c1" and qId "q1", the next load-more sends "c1",
        // "q1" and "1".
        if (isRefresh) {
            requestInfo = RequestFactory2.createNewsListRequest(SystemUtils.getGalaxyId(), SearchHelper.getAppVersion(getContext()), NewsColumnModel.getHomeColumnId(), "*", keyWords, searchFrom, "", "0");
        } else {
            requestInfo = RequestFactory2.createNewsListRequest(SystemUtils.getGalaxyId(), SearchHelper.getAppVersion(getContext()), NewsColumnModel.getHomeColumnId(),
                    cursorMask, keyWords, searchFrom, qid, "1");
        }
        // Cancels the previous request so it is not left running alongside the one built here.
        if (request != null) {
            request.cancel();
        }
        request = new ApiRequest<>(requestInfo, new ResponseParser() {
            @Override
            public Object parse(String string) {
                return parseSearchResult(string);
            }

            public SearchResultBean parseSearchResult(String content) {
                // If JsonUtils yields null the parser returns null, and updateAdapterData then
                // ignores the response.
                SearchResultBean searchResultBean = JsonUtils.fromJson(content, new TypeToken<SearchResultBean>() {
                });
                if (searchResultBean == null) {
                    return null;
                } else {
                    // Only responses with a search URL also keep the whole body as a JsonObject;
                    // that object is what SearchResultWebBean receives in web mode.
                    if (!TextUtils.isEmpty(searchResultBean.getSearch_url())) {
                        searchResultBean.setSearchResultForWeb(JsonUtils.fromJson(content, JsonObject.class));
                    }
                    // Copies the doc's qId onto every result entity, so a news click report
                    // carries the query id of the page the row came from, even after later pages
                    // change the field qid.
                    if (searchResultBean.getDoc() != null) {
                        String qId = searchResultBean.getDoc().getqId();
                        List<SearchNewsBean.ResultEntity> searchResultList = searchResultBean.getDoc().getResult();
                        if (!CollectionUtils.isEmpty(searchResultList)) {
                            for (SearchNewsBean.ResultEntity result : searchResultList) {
                                result.setqId(qId);
                            }
                        }
                    }
                    return searchResultBean;
                }
            }
        });
        return request;
    }

    @Override
    protected ViewStubHolder createStateView(View view) {
        // No state view is created for this list.
        return null;
    }

    protected void updateAdapterData(HeaderOnlyAdapter<IListBean, Void> adapter, SearchResultBean searchResultBean, boolean isRefresh, boolean firstLoadNet) {
        // A null response changes nothing, not even the search-source report.
        if (null == searchResultBean) {
            return;
        }

        // There are three outcomes. If already in web mode, only load-more pages go to the web
        // fragment and refresh responses are dropped. A response with a search URL switches into
        // web mode. Anything else builds list rows.
        if (webMode) {
            if (!isRefresh) {
                SearchResultWebBean webBean = new SearchResultWebBean(searchResultBean.getSearchResultForWeb(), keyWords, GalaxySessionUtil.getSessionId());
                webFragment.onSearchResult(webBean);
            }
        } else if (!TextUtils.isEmpty(searchResultBean.getSearch_url())) {
            /**
             * 跳转跨端页
             */
            webMode = true;
            // Shows the web container and hides the list before loading the URL, and then passes
            // the search origin on.
            showWebContainer(true);
            SearchResultWebBean webBean = new SearchResultWebBean(searchResultBean.getSearchResultForWeb(), keyWords, GalaxySessionUtil.getSessionId());
            webFragment.loadSearchResult(webBean, searchResultBean.getSearch_url());
            webFragment.setSearchFrom(searchFrom);
        } else {
            // List mode keeps webMode false and makes sure the list, not the web page, is visible.
            webMode = false;
            showWebContainer(false);
            List<IListBean> list = new ArrayList<>();
            List<GroupItem> groupList = new ArrayList<>();
            // On refresh the whole list is rebuilt as groups, each with an EmptyHeaderBean, added
            // in display order: star entries (when enabled in server config), topic, baike, news,
            // hot words. Missing or empty parts add no group, except that a non-null hot-word bean
            // is always added.
            if (isRefresh) {
                // 刷新的时候重置adapter的firstPostion
                ((SearchResultAdapter) getAdapter()).resetFirstPosition();
                // 如果开启了明星榜单则显示
                if (ServerConfigCache.getInstance().isStarBillboardEnabled()) {
                    SearchStarBean starBean = searchResultBean.getStar();
                    if (null != starBean) {
                        List<SearchStarBean.ResultEntity> result = starBean.getResult();
                        if (null != result && !result.isEmpty()) {
                            // Star entries are the group's children themselves, one row each,
                            // while the topic, baike and hot-word groups wrap their single bean as
                            // one child.
                            groupList.add(new GroupItem(new EmptyHeaderBean(), result, null));
                        }
                    }
                }

                // 显示话题
                SearchTopicBean topicBean = searchResultBean.getTopic();
                if (null != topicBean) {
                    List<SearchTopicBean.ResultEntity> result = topicBean.getResult();
                    if (null != result && !result.isEmpty()) {
                        List<SearchTopicBean> children = new ArrayList<>();
                        children.add(topicBean);
                        groupList.add(new GroupItem(new EmptyHeaderBean(), children, null));
                    }
                }

                // 搜索结果如果命中百科且百科数据有效则显示
                SearchBaikeBean baikeBean = searchResultBean.getBaike();
                if (null != baikeBean && !TextUtils.isEmpty(baikeBean.getTitle())) {
                    List<SearchBaikeBean> children = new ArrayList<>();
                    children.add(baikeBean);
                    groupList.add(new GroupItem(new EmptyHeaderBean(), children, null));
                }

                // 显示新闻列表
                SearchNewsBean searchNewsBean = searchResultBean.getDoc();
                if (null != searchNewsBean) {
                    // Takes this page's qId and next cursor, whatever the response holds, for the
                    // following load-more request.
                    qid = searchNewsBean.getqId();
                    cursorMask = searchNewsBean.getNextCursorMark();

                    Logger.debug(TAG, "updateAdapterData mQid=" + qid + ";mCursorMask=" + cursorMask + ";isRefresh=" + isRefresh + ";isNetResponse=" + firstLoadNet);

                    // Raw list so the topic_list bean can sit among the news entities.
                    List result = new ArrayList<>();
                    if (null != searchNewsBean.getResult()) {
                        result.addAll(searchNewsBean.getResult());
                    }

                    SearchTopicBean searchVideoBean = searchResultBean.getTopic_list();
                    // The topic_list bean is inserted only when it holds exactly 4 entries, and
                    // its pos is 1-based. With 10 news entries, pos 3 inserts at index 2 and pos
                    // 11 at index 10 (the end), while pos 0 or pos 12 falls back to appending.
                    if (null != searchVideoBean && searchVideoBean.getResult() != null && searchVideoBean.getResult().size() == 4) {
                        if (searchVideoBean.getPos() > 0 && searchVideoBean.getPos() - 1 <= result.size()) {
                            result.add(searchVideoBean.getPos() - 1, searchVideoBean);
                        } else {
                            result.add(searchVideoBean);
                        }
                    }
                    // A doc with no entries and no inserted topic_list bean adds no news group.
                    if (!CollectionUtils.isEmpty(result)) {
                        groupList.add(new GroupItem(new EmptyHeaderBean(), result, null));
                    }
                }

                // 显示热词
                HotWordBean hotBean = searchResultBean.getHotWords();
                if (null != hotBean) {
                    List<HotWordBean> children = new ArrayList<>();
                    children.add(hotBean);
                    groupList.add(new GroupItem(new EmptyHeaderBean(), children, null));
                }
            } else {
                // Load more takes only news entities; the star, topic, baike and hot-word parts of
                // the response are ignored.
                SearchNewsBean searchNewsBean = searchResultBean.getDoc();
                if (null != searchNewsBean) {
                    qid = searchNewsBean.getqId();
                    cursorMask = searchNewsBean.getNextCursorMark();

                    Logger.debug(TAG, "updateAdapterData mQid=" + qid + ";mCursorMask=" + cursorMask + ";isRefresh=" + isRefresh + ";isNetResponse=" + firstLoadNet);

                    List<SearchNewsBean.ResultEntity> refreshList = searchNewsBean.getResult();
                    IChildBean.ChildInfo lastInfo = null;
                    List<IListBean> localList = getAdapter().getItems();
                    // The adapter's last row supplies the group info that fillChildInfo applies to
                    // the new entries.
                    if (localList.size() > 0 && localList.get(localList.size() - 1) instanceof IChildBean) {
                        IChildBean bean = ((IChildBean) localList.get(localList.size() - 1));
                        lastInfo = bean.getChildInfo();
                    }
                    // If the adapter is empty or its last row is not an IChildBean, lastInfo stays
                    // null and the new entries are not added, although qid and cursorMask have
                    // already advanced.
                    if (!CollectionUtils.isEmpty(refreshList) && lastInfo != null) {
                        GroupBeanUtils.fillChildInfo(lastInfo, refreshList);
                        list.addAll(refreshList);
                    }

                }
            }
            // On load more groupList is empty, so only the filled news entities go to the adapter;
            // on refresh list is still empty and only the flattened groups do.
            list.addAll(GroupBeanUtils.flattenGroups((List) groupList));

            getAdapter().setItems(list, isRefresh);
        }

        // 上报数据
        GalaxySessionUtil.reportSearchSource(qid, source, keyWords, suggestionClickPosition, suggestionId, hotTagPosition);
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object data, boolean isRefresh, boolean firstLoadNet) {
        // Every data arrival from the base class goes through updateAdapterData.
        updateAdapterData(adapter, (SearchResultBean) data, isRefresh, firstLoadNet);
    }

    @Override
    protected void showLoadingView(boolean visible) {
        // 网页的时候不要做loading处理
        super.showLoadingView(!webMode && visible);
    }

    /**
     * The footer shows loading only in list mode when asked to be visible; otherwise it is hidden.
     * Does nothing before the adapter exists.
     */
    protected void setLoadMoreVisible(boolean visible) {
        if (getAdapter() != null) {
            if (!webMode && visible) {
                getAdapter().showFooterLoading();
            } else {
                getAdapter().hideFooter();
            }
        }
    }

    @Override
    protected void showEmptyView(boolean visible) {
        // In web mode the empty view stays hidden whatever the base class asks.
        super.showEmptyView(!webMode && visible);
    }

    @Override
    public boolean onEvent(int id, IEventData data) {
        boolean consume = false;
        // Event 10009 starts a search. The search fields update only when data is a SearchData;
        // otherwise the previous keywords are searched again. Any pending request is cancelled,
        // the list emptied and the web page hidden before the first page is requested.
        if (id == 10009) {
            if (data instanceof SearchData) {
                keyWords = ((SearchData) data).getKeyWords();
                source = ((SearchData) data).getSource();
                suggestionClickPosition = ((SearchData) data).getSuggestionClkPosition();
                suggestionId = ((SearchData) data).getSuggestionId();
                hotTagPosition = ((SearchData) data).getHotTagPosition();
            }
            if (request != null) {
                request.cancel();
            }
            resetAdapter();
            showWebContainer(false);
            loadNetData(true);
            consume = true;
        } else if (id == 10010) {
            resetAdapter();
            showWebContainer(false);
            cursorMask = "*";
            qid = "";
            consume = true;
        } else if (id == 302) {
            qid = ((SearchMoreBean) data).getqId();
            cursorMask = ((SearchMoreBean) data).getCursor();
            loadNetData(false);
        }
        // True for 10009 and 10010; otherwise whatever the base class returns.
        return consume || super.onEvent(id, data);
    }

    @Override
    public boolean loadNetData(boolean isRefresh) {
        if (isRefresh) {
            // 刷新的时候退出网页模式
            webMode = false;
            // The next response then decides afresh between list and web mode. webFragment must
            // already exist, so this needs onViewCreated to have run.
            webFragment.clearPage();
        }
        return super.loadNetData(isRefresh);
    }

    @Override
    public void onError(boolean hasCache, VolleyError error) {
        super.onError(hasCache, error);
        if (webMode) {
            // 网页加载失败降级为占位图
            if (hasCache) {
                // With cache the web fragment is reloaded with no bean and no URL; without it the
                // fragment gets a null result.
                webFragment.loadSearchResult((SearchResultWebBean) null, (String) null);
            } else {
                webFragment.onSearchResult(null);
            }
        }
    }

    @Override
    public void onItemBound(BaseHolder holder, Object data) {
        // Every bound item goes through handleItemClick, which also calls the base onItemBound.
        handleItemClick(holder, (IListBean) data);
    }

    /**
     * Records the item and its adapter position for refreshReadStatus, then opens the target and
     * reports the click for baike and news entities; other item types only reach the base handler.
     */
    public void handleItemClick(BaseHolder<IListBean> holder, IListBean iListBean) {
        super.onItemBound(holder, iListBean);
        if (holder != null) {
            currentItem = iListBean;
            adapterPosition = holder.getAdapterPosition();
        }
        if (iListBean instanceof SearchBaikeBean) {
            SearchBaikeBean bean = (SearchBaikeBean) iListBean;
            NewsRouter.openWebWithTitle(getContext(), bean.getUrl(), "有道百科");
            String keyWord = bean.getTitle();
            if (!TextUtils.isEmpty(keyWord)) {
                // Strips highlight tags before reporting, so "<em>Go</em> lang" becomes "Go lang".
                // The report uses position 1 and an empty banner text.
                keyWord = keyWord.replace("<em>", "").replace("</em>", "");
                String bannerText = "";
                GalaxySessionUtil.reportSearchResultClick(qid, keyWord, "baike", keyWords, 1, "baike", bannerText, getChildPosition(holder.getAdapterPosition(), bean.getChildInfo()));
            }
        } else if (iListBean instanceof SearchNewsBean.ResultEntity) {
            SearchNewsBean.ResultEntity bean = (SearchNewsBean.ResultEntity) iListBean;
            String skipType = bean.getSkipType();
            // Skip type "doc" opens as an article in the home column; any other skip type, null
            // included, is routed by type with its skip id.
            if ("doc".equals(skipType)) {
                String channelId = NewsColumnModel.getHomeColumnId();
                String docId = bean.getDocid();
                NewsRouter.openNewsPageWithColumn(getContext(), docId, channelId);
            } else {
                String docId = bean.getDocid();
                String skipId = bean.getSkipID();
                NewsRouter.openBySkipType(getContext(), docId, skipType, skipId);
            }
            // Reports with the qId stamped on the entity by the parser, not the field qid.
            GalaxySessionUtil.reportSearchResultClick(bean.getqId(), bean.getSkipID(), bean.getSkipType(), keyWords,
                    toDisplayPosition(adapterPosition), "news", "",
                    getChildPosition(holder.getAdapterPosition(), bean.getChildInfo()));
            // Also reports a list-item click from the ExposureRecord stored on the row view, when
            // there is one.
            reportTagExposure(holder);
        }
    }

    private void reportTagExposure(BaseHolder<IListBean> holder) {
        if (holder != null) {
            View itemView = holder.getItemView();
            if (itemView != null) {
                Object tag = itemView.getTag(R.id.ee);
                if (tag != null && tag instanceof ExposureRecord) {
                    ExposureRecord data = (ExposureRecord) tag;
                    GalaxyEventReporter.reportNewsListItemClick(data, "");
                }
            }
        }
    }

    /**
     * Read by ExposureHost to build the column tag.
     */
    public String getQid() {
        return qid;
    }

    /**
     * Converts an adapter position to a 1-based position counted from the adapter's first
     * position, so index 5 with first position 3 gives 3. With no adapter the first position
     * counts as 0, so index 5 gives 6.
     */
    private int toDisplayPosition(int index) {
        int firstPosition = getAdapter() != null ? ((SearchResultAdapter) getAdapter()).getFirstPosition() : 0;
        return index - firstPosition + 1;
    }

    /**
     * 1-based child position inside its group, as adjusted by the adapter for headers; with no
     * adapter the result is 1.
     */
    private int getChildPosition(int parentPosition, IChildBean.ChildInfo childInfo) {
        int position = getAdapter() != null ? ((SearchResultAdapter) getAdapter()).adjustPositionByHeader(parentPosition, childInfo) : 0;
        return position + 1;
    }

    @Override
    public void onItemBind(BaseHolder holder, int holderResId) {
        // Only star entries trigger navigation here, while every holder, with data or without,
        // still reaches the base onItemBind.
        if (holder != null && holder.getData() != null) {
            if (holder.getData() instanceof SearchStarBean.ResultEntity) {

                SearchStarBean.ResultEntity resultBean = (SearchStarBean.ResultEntity) holder.getData();
                switch (holderResId) {
                    // 1028 reports an entrance and opens the profile web page for "search"; 1029
                    // reports another entrance and opens a page built by formatting the star URL
                    // with the entry id. Other ids do nothing here.
                    case 1028:
                        GalaxyEventReporter.reportEntrance("搜索明星榜单");
                        ProfileManager.openWebPage(getContext(), "search");
                        break;
                    case 1029:
                        GalaxyEventReporter.reportEntrance("搜索明星个人页");
                        String url = String.format(ApiUrls.starSearchUrl, resultBean.getId());
                        NewsRouter.openWeb(getContext(), url);
                        break;
                    default:
                        break;
                }
            }
            super.onItemBind(holder, holderResId);
        } else {
            super.onItemBind(holder, holderResId);
        }


    }

    @Override
    public void onItemBindWithData(BaseHolder holder, Object data, int holderResId) {
        super.onItemBindWithData(holder, data, holderResId);
        // The base handling runs first; the holder id then picks the action, and data of an
        // unexpected type does nothing.
        switch (holderResId) {
            case 1030:
                if (data instanceof TopicSearchResult) {
                    // 热门话题点击展开更多
                    TopicSearchResult searchResultBean = (TopicSearchResult) data;
                    // For topic-list taps (1030 and 2008), both the reported type string and the
                    // position follow isHasMore: position 1 when true, otherwise the row's display
                    // position. 1030 then opens the full topic list with the keywords and origin.
                    GalaxySessionUtil.reportSearchResultClick(qid, "", searchResultBean.isHasMore() ? "topiclist_acc" : "topiclist_blu",
                            keyWords, !searchResultBean.isHasMore() ? toDisplayPosition(holder.getAdapterPosition()) : 1,
                            "topiclist", searchResultBean.getKeyword(), getChildPosition(holder.getAdapterPosition(), ((SearchTopicBean) holder.getData()).getChildInfo()));
                    NewsRouter.openSearchMoreTopics(getContext(), keyWords, this.searchFrom);
                }
                break;
            case 2008:
                if (data instanceof TopicSearchResult) {
                    TopicSearchResult searchResultBean = (TopicSearchResult) data;
                    GalaxySessionUtil.reportSearchResultClick(qid, searchResultBean.getResult().getEname(),
                            searchResultBean.isHasMore() ? "topiclist_acc" : "topiclist_blu", keyWords,
                            !searchResultBean.isHasMore() ? toDisplayPosition(holder.getAdapterPosition()) : 1,
                            "topiclist", searchResultBean.getKeyword(), getChildPosition(holder.getAdapterPosition(), ((SearchTopicBean) holder.getData()).getChildInfo()));
                    // 2008 opens the subscription source for the topic's tid.
                    NewsRouter.openSubsSource(getContext(), searchResultBean.getResult().getTid());
                }
                break;
            case 1031:
                if (data instanceof SearchHotWordEventBean) {
                    SearchHotWordEventBean bean = (SearchHotWordEventBean) data;
                    // A hot word tap reports with a label plus the word's position, then sends the
                    // bean on as event 301.
                    GalaxySessionUtil.reportSearchResultClick(qid, bean.getSearchWord(), "hotcard", keyWords, 1,
                            "hotcard", "热词" + bean.getPosition(), getChildPosition(holder.getAdapterPosition(), ((HotWordBean) holder.getData()).getChildInfo()));
                    // 底部热词点击搜索
                    dispatchEvent(301, bean);
                }
                break;
            case 1016:
                if (data instanceof TopicSearchResult) {
                    // 热门话题订阅频道
                    TopicSearchResult searchResultBean = (TopicSearchResult) data;
                    String tid = searchResultBean.getResult().getTid();
                    // Both states are read once before the request, so the callback compares
                    // against the state at tap time.
                    final boolean currentSubsSet = SubscribeColumnModel.isSubscribed(tid);
                    final boolean subscribing = SubscribeColumnModel.isSubscribing(tid);
                    // Subscribes only when online, not already subscribing and not yet subscribed;
                    // otherwise the tap does nothing here.
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        if (!subscribing && currentSubsSet == false) {
                            final TopicSubscribeHolder holder1 = (TopicSubscribeHolder) holder;
                            // Shows subscribed at once; the callback keeps it and updates the
                            // count on success, or reverts to unsubscribed on failure.
                            holder1.showSubscribed();
                            SubscribeColumnModel.sendSubscribeRequest(tid, searchResultBean.getResult().getEname(), true, new SubscribeColumnModel.ResultCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    if (result) {
                                        holder1.updateSubscribeCount(currentSubsSet);
                                        // After a successful subscribe, a toast is shown only when
                                        // showSubscribeGuide returns false.
                                        if (!SubscribeLoader.showSubscribeGuide(SearchResultListFragment.this.getContext(), tid)) {
                                            ToastHelper.showToast(SearchResultListFragment.this.getContext(), R.string.t3);
                                        }
                                    } else {
                                        holder1.showUnsubscribed();
                                    }
                                }
                            });
                            // Both reports are sent right after the request starts, without
                            // waiting for its result.
                            GalaxyEventReporter.reportSubscribe("搜索结果", searchResultBean.getResult().getTname(), true, "", "");
                            GalaxySessionUtil.reportSearchResultClick(qid, searchResultBean.getResult().getEname(), "topiclist_acc", keyWords,
                                    1, "topiclist", "订阅", getChildPosition(holder.getAdapterPosition(), ((SearchTopicBean) holder.getData()).getChildInfo()));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Let a caller pause or resume exposure tracking apart from the fragment's own onPause and
     * onResume.
     */
    public void pauseExposure() {
        exposureHelper.onPause();
    }

    public void resumeExposure() {
        exposureHelper.onResume();
    }

    /**
     * Adds webFragment to its container on first use, shows or hides it, and gives the list the
     * opposite visibility so only one of the two is visible.
     */
    private void showWebContainer(boolean show) {
        if (webFragment != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (!webFragment.isAdded()) {
                transaction.add(R.id.aa1, webFragment);
            }
            if (show) {
                transaction.show(webFragment);
            } else {
                transaction.hide(webFragment);
            }
            // Run at once, so a second call before the first has run cannot add the page twice.
            transaction.commitNowAllowingStateLoss();
            getRecyclerView().setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onFooterBind(BaseHolder holder, Object data) {
        // Footer binds reuse onHolderUpdated with the position passed as data, so they are skipped
        // in web mode too.
        onHolderUpdated(holder, (Integer) data);
    }

    @Override
    public void onHolderUpdated(BaseHolder holder, Integer position) {
        // 网页模式下不处理列表项
        if (!webMode) {
            super.onHolderUpdated(holder, position);
        }
    }

    @Override
    public void onEvent(String key, int eventId, int messageId, ReadStatusBean bean) {
        // Reacts only to non-null beans on the read-action key.
        if (bean != null && "key_read_action".equals(key)) {
            refreshReadStatus(bean);
        }

    }

    /**
     * Redraws only the last clicked row when the read article's docid matches it. Does nothing
     * when no item was clicked, the item is not a news entity, or the stored position is past the
     * current item count, as after a new search that emptied the list.
     */
    protected void refreshReadStatus(ReadStatusBean readStatusBean) {
        if (readStatusBean == null || currentItem == null || adapterPosition == -1) {
            return;
        }
        String docId = null;
        if (currentItem instanceof SearchNewsBean.ResultEntity) {
            docId = ((SearchNewsBean.ResultEntity) currentItem).getDocid();
        }
        if (!TextUtils.isEmpty(docId) && docId.equals(readStatusBean.getDocid()) && getAdapter() != null && adapterPosition < getAdapter().getItems().size()) {
            getAdapter().notifyItemChanged(adapterPosition);
        }
    }

    /**
     * Gives the exposure helper this fragment's activity, list, adapter and recycler view; the tab
     * fragment and the tab, sub-tab and column ids are all null.
     */
    public class ExposureHost implements ExposureHelper.ExposureHost {

        @Override
        public Activity getHostActivity() {
            return SearchResultListFragment.this.getActivity();
        }

        @Override
        public BaseRequestListFragment getListFragment() {
            return SearchResultListFragment.this;
        }

        @Override
        public Fragment getTabFragment() {
            return null;
        }

        @Override
        public HeaderOnlyAdapter getListAdapter() {
            return getAdapter();
        }

        @Override
        public RecyclerView getRecyclerView() {
            return SearchResultListFragment.this.getRecyclerView();
        }

        @Override
        public String getTabId() {
            return null;
        }

        @Override
        public String getSubTabId() {
            return null;
        }

        @Override
        public String getColumnId() {
            return null;
        }

        @Override
        public String getColumnTag() {
            // The tag changes with each query: qid "q1" gives "搜索_q1", and an empty qid gives
            // "搜索_".
            return "搜索_" + SearchResultListFragment.this.getQid();
        }
    }
}
