/*
 * Turns cached rows and network responses for one news column into the list its adapter shows,
 * mixes in extra ads and header fillers, and plays inline ad videos. Data flows from createRequest
 * to processResponse on a worker thread, which filters against docIds, writes the local store and
 * merges into newsItems. onAdapterDataReady and notifyAdapter then combine newsItems with
 * listExtraAds and replace the adapter's items. newsItems is locked on itself wherever it is read
 * or changed, because worker-thread processing and UI-thread merging and removal share it. Most
 * steps branch on showFloatAd() (by default only "recommend"-template columns), choosing
 * incremental load-more merging with a history divider, or plain page-indexed loading.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.exposure.ExposureRecord;
import com.netease.newsreader.newarch.base.holder.AdVideoHolder;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.bean.IExtraBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsHeaderFillerItemBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.live.LiveSupport;
import com.netease.newsreader.newarch.news.TasteDialogHelper;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.request.NewsListRequest;
import com.netease.newsreader.newarch.scroll.NewsColumnAdPlayController;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.read.bean.ReadStatusBean;
import com.netease.nr.biz.navi.NavigationTitles;
import com.netease.nr.biz.sync.FeedbackReporter;
import com.netease.nr.biz.taste.ReasonPopup;
import com.netease.util.net.NetUtils;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 资讯列表的基类，负责
 * 1.列表数据的加载、处理与本地缓存；
 * 2.新闻数据与广告数据的合并；
 * 3.历史分割线、不感兴趣等列表交互；
 * 4.信息流广告视频的播放与释放；
 * 5.资讯的打开
 */
public abstract class NewarchNewsListFragment<HD> extends BaseNewsListFragment implements NewsListPluginHolder.PluginStateListener, NewsListCallback<NewsItemBean>, NewsListAdapter.ItemListener, NewsListAdapter.UnlikeListener {
    // presenter.
    private NewsListPluginHolder presenter;

    // 新闻列表项目数据
    private final List<NewsItemBean> newsItems = new ArrayList<>();

    // 新闻列表去重队列
    private HashSet<String> docIds = new HashSet<>();

    // 头部（顶部）广告数据
    private List<NewsHeaderFillerItemBean> headerFillers = new ArrayList<>();

    // 广告数据
    private List<AdItemBean> listExtraAds = new ArrayList<>();

    // 最近一次刷新返回的条数（仅使用栏目代理时记录）
    private int headerAdCount;

    // 预取新闻页面的辅助类
    private PrefetchNewsPageController requestHelper;

    // 频道类型
    private String columnType;

    // 记录当前点击的新闻项及其位置，用于局部刷新已读状态
    private NewsItemBean clickedItem;
    /**
     * Adapter position of the last clicked news item; -1 means no click is recorded, and
     * onReadStatusChanged then does nothing.
     */
    private int clickedPosition = -1;

    // 加载更多工具类
    private PersonalizedController loadMoreHelper;

    // 是否为推荐结构
    private boolean recommendColumn = false;

    // 视频播放器控制类
    private NewsColumnAdPlayController scrollHelper;

    // 频道管理打开时，不播放广告视频
    private boolean columnManagerOpen;
    /**
     * Kept in a field so onDestroy can remove the same listener instance that onCreate registered.
     */
    private EventCenter.EventListener columnStateListener;

    /**
     * Compared in onTabPageChanged with the navigation title of the newly selected tab to decide
     * whether ad video playback stays enabled; it is read again in onViewCreated to pick up any
     * newer value.
     */
    private String pendingColumnId = "";

    /**
     * Holds the "not interested" reason popup; onDestroyView dismisses it so the popup does not
     * outlive the list view.
     */
    private TasteDialogHelper unlikeHelper = new TasteDialogHelper();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built from getColumnId() before pendingColumnId is assigned below, so it
        // sees whatever getColumnId() returns at this point in onCreate.
        presenter = new NewsListPluginHolder(getColumnId(), this);
        presenter.register();
        // Read after the presenter has been created, so the presenter's column id never depends on
        // this value.
        pendingColumnId = NewsColumnModel.getPendingColumnId();

        this.columnStateListener = new EventCenter.EventListener() {
            @Override
            public void onEvent(String s, int what, int translation, Object obj) {
                if ("key_column_manager_state_changed".equals(s)) {
                    // The event payload for this key is unboxed as a Boolean, so it must be a
                    // non-null Boolean; any other type throws ClassCastException and null throws
                    // NullPointerException.
                    columnManagerOpen = ((Boolean) obj).booleanValue();
                }

            }
        };
        // Paired with the removal in onDestroy; while registered, columnManagerOpen blocks inline
        // ad playback in playAdVideo.
        EventCenter.getInstance().addListener("key_column_manager_state_changed", this.columnStateListener);
    }

    private PrefetchNewsPageController getPrefetchController() {
        // Created lazily on first use; every prefetch request it builds goes back through
        // sendRequest, so it follows the fragment's usual request path.
        if (requestHelper == null) {
            requestHelper = new PrefetchNewsPageController(new PrefetchNewsPageController.PrefetchNewsPageListener() {
                @Override
                public void onPrefetchRequest(BaseRequest request) {
                    sendRequest(request);
                }
            });
        }
        return requestHelper;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.pendingColumnId = NewsColumnModel.getPendingColumnId();
    }

    protected NewsListPluginHolder getPresenter() {
        return this.presenter;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.scrollHelper != null) {
            // scrollHelper exists only after an ad video has been played or clicked, so nothing is
            // sent on resume before that.
            this.scrollHelper.onEnabledChanged(false);
        }
    }

    @Override
    public void onPause() {
        // Playback is stopped before super.onPause so the video does not keep playing while the
        // fragment is paused.
        if (scrollHelper != null) {
            scrollHelper.stopPlayback(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (this.getNewsListAdapter() != null) {
            this.getNewsListAdapter().clearItemListener();
        }
        this.unlikeHelper.dismissDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // unregister if necessary.
        if (this.columnStateListener != null) {
            EventCenter.getInstance().removeListener("key_column_manager_state_changed", this.columnStateListener);
        }
        if (this.scrollHelper != null) {
            this.scrollHelper.release();
        }
        // Balances presenter.register() from onCreate; the ad video controller is released first
        // because it holds the fragment as a callback.
        this.presenter.unregister();
        super.onDestroy();
    }

    @Override
    protected void initArguments() {
        super.initArguments();

        // 初始化频道相关信息
        initColumnMode();
        // Runs after initColumnMode; needsDelegate and useColumnDelegate read both recommendColumn
        // and columnType, so both must be set before a delegate is chosen.
        initColumnId();
    }

    /**
     * 初始化频道结构
     */
    protected void initColumnMode() {
        // loadMoreHelper is created only when showFloatAd() is true, and every later use of it
        // sits behind the same showFloatAd() check or a null check.
        this.recommendColumn = "recommend".equals(NewsColumnModel.getColumnTemplate(getColumnId()));
        if (showFloatAd()) {
            this.loadMoreHelper = new PersonalizedController<>(this);
        }
    }

    /**
     * 初始化频道类型信息
     */
    protected void initColumnId() {
        this.columnType = NewsColumnModel.getColumnAdType(getColumnId());
        // An empty ad type falls back to getDefaultColumnId(), which is "1" here, so such columns
        // still get a delegate from needsDelegate.
        if (TextUtils.isEmpty(this.columnType)) {
            this.columnType = getDefaultColumnId();
        }
    }

    protected String getDefaultColumnId() {
        return "1";
    }

    protected boolean showFloatAd() {
        return recommendColumn;
    }

    /**
     * 创建默认的代理
     *
     * @return
     */
    @Override
    @NonNull
    protected NewsListDelegate createDefaultDelegate() {
        return new NewsListDelegate(this, getPageTag());
    }

    /**
     * 创建栏目代理
     *
     * @return
     */
    @Override
    @NonNull
    protected ColumnDelegate createColumnDelegate() {
        return new ColumnDelegate(this, getPageTag());
    }

    /**
     * 是否需要相关代理
     */
    @Override
    protected boolean needsDelegate() {
        // Only ad types "1" and "2" get a delegate; for example, type "3" gets none.
        return "1".equals(this.columnType) || "2".equals(this.columnType);
    }

    /**
     * 是否使用栏目代理
     */
    @Override
    protected boolean useColumnDelegate() {
        // A column delegate needs both a float-ad column and ad type "2"; a recommend column of
        // type "1" uses the default NewsListDelegate.
        return showFloatAd() && "2".equals(this.columnType);
    }

    /**
     * 判断当前渠道是否已经订阅
     * return true，已经订阅渠道
     */
    protected boolean isColumnSubscribed() {
        return NewsColumnModel.isListMode(getColumnId());
    }

    /**
     * 订阅栏目，做一些相关处理
     */
    protected void subscribeColumn() {
        if (!isColumnSubscribed()) {
            // List mode is written only when it is currently off, so repeated subscribe calls
            // leave the stored value unchanged.
            NewsColumnModel.setListMode(getColumnId(), true);
        }
        if (getNewsListAdapter() != null) {
            // Setting -1 on subscribe clears the history divider position held by the adapter.
            getNewsListAdapter().setHistoryPos(-1);
        }
    }

    /**
     * 取消订阅栏目，做一些相关处理
     */
    protected void unsubscribeColumn() {
        if (isColumnSubscribed()) {
            NewsColumnModel.setListMode(getColumnId(), false);
        }
    }

    /**
     * 栏目订阅或取消订阅状态变更
     */
    private void handleColumnChange(boolean start, boolean pageIndexZero) {
        // afterLoad passes isLoading() as start and its own start flag as pageIndexZero, so
        // unsubscribing only happens on a first-page response while not loading.
        if (start) {
            subscribeColumn();
        } else {
            if (pageIndexZero) {
                unsubscribeColumn();
            }
        }
    }

    public NewsListAdapter<HD> getNewsListAdapter() {
        // Unchecked cast; it holds because newAdapter always returns createAdapter(), which is
        // typed as NewsListAdapter<HD>.
        return (NewsListAdapter<HD>) super.getAdapter();
    }

    @Override
    public void onLoadStateChanged(Integer state) {
        if (state == null) {
            return;
        }
        // State 2 shows the pull-to-refresh spinner instead of the base handling, and a null state
        // is ignored.
        if (state.intValue() == 2) {
            setRefreshing(true);
        } else {
            super.onLoadStateChanged(state);
        }
    }

    @Override
    protected boolean shouldUpdateAdapter(boolean refresh, boolean start, Object data) {
        return shouldUpdateAdapter(refresh, start, (List<NewsItemBean>) data);
    }

    protected boolean shouldUpdateAdapter(boolean refresh, boolean start, List<NewsItemBean> newsItems) {
        if (showFloatAd()) {
            // In float-ad columns, a refresh of the first page that arrives while not loading
            // leaves the adapter alone; every other case goes to the base class.
            if (refresh && start && !isLoading()) {
                return false;
            } else {
                return super.shouldUpdateAdapter(refresh, start, newsItems);
            }
        } else {
            return super.shouldUpdateAdapter(refresh, start, newsItems);
        }
    }

    @Override
    protected void updateAdapter(Object data) {
        refreshListAdapter((List<NewsItemBean>) data);
    }

    protected void refreshListAdapter(List<NewsItemBean> data) {
        if (getNewsListAdapter() != null) {
            if (showFloatAd()) {
                // 1.如果支持自动加载更多，且adapter不为空，则根据是否有数据设置不同的footerView；
                // 2.如果不支持加载更多或者adapter为空，则隐藏footerView。
                if (isAutoLoadMore() && !getNewsListAdapter().isEmpty()) {
                    if (hasNewsItems(data)) {
                        getNewsListAdapter().showFooterLoading();
                    } else {
                        getNewsListAdapter().showLoadingFooter();
                    }
                } else {
                    getNewsListAdapter().hideFooter();
                }
            } else {
                // Non-float columns fall back to the base class's adapter update.
                super.updateAdapter(data);
            }
        }
    }

    @Override
    protected void onAdapterCreated(@NonNull HeaderOnlyAdapter adapter) {
        super.onAdapterCreated(adapter);
        // The history divider and the unlike and item listeners are wired only for float-ad
        // columns; other columns turn history mode off.
        if (showFloatAd()) {
            ((NewsListAdapter<HD>) adapter).setHistoryMode(true);
            ((NewsListAdapter<HD>) adapter).setUnlikeListener(this);
            ((NewsListAdapter<HD>) adapter).setItemListener((NewsListAdapter.ItemListener) this);
        } else {
            ((NewsListAdapter<HD>) adapter).setHistoryMode(false);
        }
        this.getNewsListAdapter().setBindCallback(new NewsListAdapter.BindCallback() {
            @Override
            public void onItemBound(IListBean data) {
                if (data instanceof NewsItemBean) {
                    // Prefetch mode 3 prefetches each news item's page as soon as its row is
                    // bound, and only on a fast network; modes 1 and 2 are handled in afterLoad
                    // and the scroll listener.
                    if (ServerConfigCache.getInstance().getPrefetchNewsPage() == 3 && NetUtils.isFastNetwork(getContext())) {
                        getPrefetchController().prefetchNewsPage((NewsItemBean) data);
                    }
                }
            }
        });
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        if (showFloatAd()) {
            // loadMoreHelper is non-null here because initColumnMode created it under the same
            // showFloatAd() condition.
            loadMoreHelper.showDefaultActions();
            getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        }
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Prefetch mode 2 waits until scrolling settles and then prefetches every visible
                // news item, again only on a fast network.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && ServerConfigCache.getInstance().getPrefetchNewsPage() == 2 && NetUtils.isFastNetwork(getContext())) {
                    if (getNewsListAdapter() != null) {
                        // Adapter positions are turned into data positions, and the range is
                        // inclusive; a position that falls outside the item list, such as a header
                        // row, fails the bounds check below and is skipped.
                        int start = getNewsListAdapter().toDataPosition(getFirstVisiblePosition());
                        int end = getNewsListAdapter().toDataPosition(getLastVisiblePosition());
                        List<IListBean> newsItemBeans = getNewsListAdapter().getItems();
                        while (start <= end) {
                            if (newsItemBeans != null && start >= 0 && start < newsItemBeans.size()) {
                                IListBean itemBean = newsItemBeans.get(start);
                                if (itemBean instanceof NewsItemBean) {
                                    getPrefetchController().prefetchNewsPage((NewsItemBean) itemBean);
                                }
                            }
                            start++;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemBound(BaseHolder holder, Object data) {
        // Bind events from the adapter are routed into onItemClick, which also calls the base
        // onItemBound.
        onItemClick(holder, (IListBean) data);
    }

    public void onItemClick(BaseHolder<IListBean> holder, IListBean data) {
        super.onItemBound(holder, data);
        // Clicked state is reset first so that an ad click or a null holder cannot leave a stale
        // position for onReadStatusChanged.
        clickedItem = null;
        clickedPosition = -1;
        if (data instanceof NewsItemBean) {
            if (holder != null) {
                clickedItem = ((NewsItemBean) data);
                clickedPosition = holder.getAdapterPosition();
            }

            openNewsItem((NewsItemBean) data);
        } else if (data instanceof AdItemBean) {
            openAdItem((AdItemBean) data);
        }
        if (holder != null) {
            View itemView = holder.getItemView();
            if (itemView != null) {
                // A click is reported only when the row view carries an ExposureRecord tag, and it
                // is sent with the reporter's column id.
                Object recordData = itemView.getTag(R.id.ee);
                if (recordData != null && recordData instanceof ExposureRecord) {
                    String refreshId = this.reporter.getColumnId();
                    GalaxyEventReporter.reportNewsListItemClick((ExposureRecord) recordData, refreshId);
                }
            }
        }
    }

    protected void openNewsItem(NewsItemBean data) {
        NewsRouter.openNewsItem(getContext(), data);
    }

    protected void openAdItem(AdItemBean data) {
        NewsRouter.openAdItem(getContext(), data);
    }

    /**
     * 使用局部刷新方式来显示已读
     */
    @Override
    protected void onReadStatusChanged(ReadStatusBean readStatus) {
        if (readStatus == null) {
            return;
        }

        if (clickedItem == null) {
            return;
        }

        if (clickedPosition == -1) {
            return;
        }

        // Only the row of the last clicked item is redrawn, and only when the read doc id matches
        // that item's doc id.
        if (!TextUtils.isEmpty(readStatus.getDocid()) && readStatus.getDocid().equals(clickedItem.getDocid()) && getNewsListAdapter() != null) {
            // The bound check guards against the list having shrunk since the click, for example
            // after a removal.
            if (clickedPosition < getNewsListAdapter().getItems().size()) {
                getNewsListAdapter().notifyItemChanged(clickedPosition);
            }
        }
    }

    protected boolean isEmptyList(List<NewsItemBean> data) {
        return data == null || data.isEmpty();
    }

    @Override
    protected boolean isEmptyData(Object data) {
        return isEmptyList((List<NewsItemBean>) data);
    }

    protected List<NewsItemBean> loadLocalNews() {
        Logger.debug(getLogTag(), "Load local data....");
        List<NewsItemBean> newsListByColumn = NewsListDao.queryNewsListByColumn(this.getColumnId());
        // 去除空数据，及库中的脏数据
        if (newsListByColumn != null && !newsListByColumn.isEmpty()) {
            Iterator<NewsItemBean> iterator = newsListByColumn.iterator();
            while (iterator.hasNext()) {
                NewsItemBean next = iterator.next();
                // Null rows and rows without a doc id are dropped first, so every docId in the
                // loop below is non-empty.
                if (next == null || TextUtils.isEmpty(next.getDocid())) {
                    iterator.remove();
                }
            }
        }
        if (newsListByColumn != null && !newsListByColumn.isEmpty()) {
            for (int i = 0, size = newsListByColumn.size(); i < size; i++) {
                NewsItemBean item = newsListByColumn.get(i);
                String docId = item == null ? "" : item.getDocid();
                // Seeding docIds with the cached ids lets later network responses be filtered
                // against items already shown.
                if (!TextUtils.isEmpty(docId) && !docIds.contains(docId)) {
                    docIds.add(docId);
                }
                Logger.debug(getLogTag(), "Local data " + i + " id: " + docId);
            }
            // The list is non-empty here, so the first item can safely carry the column's header
            // fillers, which updateAds reads back from item 0.
            newsListByColumn.get(0).setAds(this.getHeaderFillers());
        }
        return newsListByColumn;
    }

    public final List<NewsItemBean> loadLocalList() {
        List<NewsItemBean> localData = loadLocalNews();
        // Cached rows are merged into newsItems as a refresh with saveCache set to true.
        updateNewsList(localData, true, true);
        return localData;
    }

    @Override
    public Object loadLocal() {
        return loadLocalList();
    }

    @Override
    public BaseRequest<List<NewsItemBean>> createRequest(boolean refresh) {
        if (showFloatAd()) {
            // Float-ad columns send an offset equal to the current item count, a read-state value
            // from loadMoreHelper and the recTime of the last news item shown.
            String url = this.buildUrlWithTime(getColumnId(), this.resetLoadingState(refresh), this.getPageSize(), loadMoreHelper.syncReadState(isLoading(), refresh, getColumnId()), this.getRequestTime(refresh));
            if (!TextUtils.isEmpty(url)) {
                return new NewsListRequest(url, this.loadNetDataIfEmpty(), this);
            }
        } else {
            String url = this.buildUrl(getColumnId(), this.resetLoadingState(refresh), this.getPageSize());
            if (!TextUtils.isEmpty(url)) {
                return new NewsListRequest(url, this.loadNetDataIfEmpty(), this);
            }
        }

        // A null request is returned when either URL builder gives an empty URL.
        return null;
    }

    protected String buildUrlWithTime(String columnId, int loadingState, int pageSize, int loadMoreOffset, long requestTime) {
        return NewsListHelper.buildColumnUrl(columnId, loadingState, pageSize, loadMoreOffset, requestTime);
    }

    protected String buildUrl(String columnId, int loadingState, int pageSize) {
        return NewsListHelper.buildSimpleUrl(columnId, loadingState, pageSize);
    }

    protected String loadNetDataIfEmpty() {
        return getColumnId();
    }

    protected int resetLoadingState(boolean refresh) {
        if (showFloatAd()) {
            // Example: a float-ad column holding 25 items returns 25 when loading more and 0 on
            // refresh, while a non-float column on page 2 with page size 20 returns 40.
            if (newsItems == null || refresh) {
                return 0;
            } else {
                return newsItems.size();
            }
        } else {
            return getPageIndex() * getPageSize();
        }
    }

    protected int getPageSize() {
        // Float-ad columns page by 10 items, others by 20.
        return showFloatAd() ? 10 : 20;
    }

    protected long getRequestTime(boolean refresh) {
        long recTime = 0;
        if (!refresh && getNewsListAdapter() != null && !getNewsListAdapter().isEmpty()) {
            // Walks backward from the last adapter item to the last NewsItemBean and takes its
            // recTime, skipping ads and other rows; for example, [news(recTime 100), ad] gives
            // 100. A refresh or an empty adapter gives 0.
            int index = getNewsListAdapter().getItemCount();
            do {
                Object item = getNewsListAdapter().getItem(--index);
                if (item instanceof NewsItemBean) {
                    recTime = ((NewsItemBean) item).getRecTime();
                    break;
                }
            } while (index >= 0);
        }
        return recTime;
    }

    protected boolean hasNewsItems(List<NewsItemBean> data) {
        return data != null && !data.isEmpty();
    }

    protected boolean hasItems(List<NewsItemBean> data) {
        return data != null && !data.isEmpty();
    }

    @Override
    protected boolean hasMoreData(Object data) {
        return hasNewsItems((List<NewsItemBean>) data);
    }

    protected boolean hasNewsData(Object data) {
        return hasItems((List<NewsItemBean>) data);
    }

    @Override
    public void onAdsChanged(List ads) {
        // Ad updates that arrive after the fragment is detached are dropped.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // The extra ads are replaced, not appended; a null or empty list removes them all before
        // the adapter is rebuilt.
        this.listExtraAds.clear();
        if (ads != null && !ads.isEmpty()) {
            this.listExtraAds.addAll(ads);
        }
        this.notifyAdapter(this.getNewsListAdapter(), true);
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object data, boolean refresh, boolean scrollTop) {
        updateAdapterDataList(adapter, (List<NewsItemBean>) data, refresh, scrollTop);
    }

    protected void updateAdapterDataList(HeaderOnlyAdapter<IListBean, HD> adapter, List<NewsItemBean> newsItems, boolean refresh, boolean scrollTop) {
        Logger.info("EXPLORE_AD", "NewarchNewsListFragment updateAdapterData() 信息列表数据：" + (CollectionUtils.isEmpty(newsItems) ? 0 : newsItems.size()));
        // Reset on every call; it holds the incoming list size only for column-delegate columns
        // and stays 0 otherwise, and getAdCount returns it.
        this.headerAdCount = 0;
        if (hasItems(newsItems)) {
            if (useColumnDelegate()) {
                this.headerAdCount = newsItems.size();
                // On refresh, the column delegate is told how many items the refresh returned.
                if (refresh && getDelegate() != null && getDelegate() instanceof ColumnDelegate) {
                    ((ColumnDelegate) getDelegate()).setRefreshCount(this.headerAdCount);
                }
            }

            notifyAdapter(adapter, refresh);
        }

        // On refresh, header fillers are taken from the first item's ads, and ads are reloaded
        // only when the adapter already has rows.
        if (refresh) {
            updateAds(newsItems);
            if (adapter != null && !adapter.isEmpty()) {
                reloadAds();
            }
        }

    }

    public int getAdCount() {
        return headerAdCount;
    }

    protected void updateNewsList(List<NewsItemBean> newsItems, boolean refresh, boolean saveCache) {
        if (showFloatAd()) {
            if (getDelegate() != null && getDelegate() instanceof ColumnDelegate) {
                // The column delegate receives the last news index from before the merge below.
                int lastNewsIndex = getLastNewsIndex();

                ((ColumnDelegate) getDelegate()).setLastNewsIndex(lastNewsIndex);
            }

            // Float-ad columns merge through loadMoreHelper, which receives the live newsItems
            // list to merge into.
            this.loadMoreHelper.mergeData(this.newsItems, newsItems, refresh, saveCache);
        } else {
            // Non-float columns clear the list on refresh and then append the new items in order.
            if (refresh) {
                this.newsItems.clear();
            }

            if (newsItems != null && !newsItems.isEmpty()) {
                this.newsItems.addAll(newsItems);
            }
        }
    }

    /**
     * 最后一条新闻的位置，特殊频道时减一
     *
     * @return
     */
    public int getLastNewsIndex() {
        if (newsItems == null || newsItems.size() <= 0) {
            return 0;
        } else {
            // Example: with 10 items the result is 9 for a special column and 10 otherwise; an
            // empty list gives 0.
            if (isSpecialColumn()) {
                return newsItems.size() - 1;
            } else {
                return newsItems.size();
            }
        }
    }

    protected List<NewsItemBean> newsItems() {
        return this.newsItems;
    }

    protected void updateAds(List<NewsItemBean> newsItems) {
        headerFillers.clear();

        // headerFillers becomes a copy of the first item's ads, or stays empty when the list or
        // those ads are missing.
        if (newsItems != null && !newsItems.isEmpty() && newsItems.get(0).getAds() != null) {
            headerFillers.addAll(newsItems.get(0).getAds());
        }
    }

    protected List<NewsHeaderFillerItemBean> getHeaderFillerList() {
        return this.headerFillers;
    }

    protected List<NewsHeaderFillerItemBean> getHeaderFillers() {
        return NewsListHelper.getColumnAds(getColumnId());
    }

    protected List<IListBean> buildListWithAds() {
        if (isSpecialColumn()) {
            // The default ad slot is 3 for the one column id compared here and 2 for other special
            // columns; a delegate's ad index overrides it.
            int defPos = "T1348647909107".equals(getColumnId()) ? 3 : 2;
            int pos = getDelegate() == null ? defPos : getDelegate().getAdIndex();
            return BaseNewsListAdModel.composeListWithAds((newsItems == null || newsItems.isEmpty()) ? null : newsItems.get(0), headerFillers, adItems, pos, getColumnId());
        }
        return null;
    }

    protected void notifyAdapter(HeaderOnlyAdapter<IListBean, HD> adapter, boolean refresh) {
        if (adapter == null) {
            return;
        }

        List<IListBean> mergeList = this.mergeListWithAds();
        // The refresh flag is not used; the whole merged list always replaces the adapter's items.
        adapter.setItems(mergeList, true);
        Logger.info("EXPLORE_AD", "NewarchNewsListFragment notifyDatasetChanged() 信息列表数据：" + (CollectionUtils.isEmpty(mergeList) ? 0 : mergeList.size()));
    }

    protected List<IListBean> mergeListWithAds() {
        List<IListBean> newsCopy;
        // The snapshot is taken under the newsItems lock because processResponse changes the list
        // on a worker thread while holding the same lock.
        synchronized (newsItems) {
            newsCopy = new ArrayList<IListBean>(newsItems);
        }
        // listExtraAds is copied as well, so the composer works on snapshots of both lists.
        List<IListBean> composeList = BaseNewsListAdModel.composeListNewsAndListExtraAds(newsCopy, new ArrayList<IExtraBean>(listExtraAds), isSpecialColumn());
        return composeList;
    }

    @Override
    @WorkerThread
    public Object transform(Object data) {
        return processResponse((List<NewsItemBean>) data);
    }

    @WorkerThread
    public List<NewsItemBean> processResponse(List<NewsItemBean> response) {
        Logger.info("EXPLORE_AD", "NewarchNewsListFragment processData() 信息列表数据：" + (CollectionUtils.isEmpty(response) ? 0 : response.size()));
        // The lock is held for the whole run, so docIds and newsItems change together as one step.
        synchronized (newsItems) {
            Logger.debug(getLogTag(), "Process data, data size: " + (response == null ? 0 : response.size()));

            // The subclass hook runs only for a non-empty first-page response.
            if (response != null && !response.isEmpty() && getPageIndex() == 0) {
                this.preProcessData(response);
            }

            // For a first-page response in a float-ad column while not loading, stashed duplicates
            // are merged and interest marks are synced on newsItems before the new list is
            // prepared.
            if (showFloatAd() && (getPageIndex() == 0) && !isLoading()) {
                NewsListHelper.mergeStashedDuplicates(response, newsItems, docIds);
                NewsListHelper.markInterestAndSync(newsItems, getColumnId());
            }

            // Incoming items are prepared against docIds; the page-0 flag and shouldSaveCache()
            // pick which path the helper takes.
            List<NewsItemBean> newsList = NewsListHelper.prepareNewsList(getColumnId(), response, docIds, shouldSaveCache(), (getPageIndex() == 0), showFloatAd());
            // Saving runs even when the prepared list is empty, with page 0 treated as a refresh.
            this.saveLocalData(getColumnId(), newsList, shouldSaveCache(), (getPageIndex() == 0));
            if (hasItems(newsList)) {
                // Only a non-empty result is merged, and a page-0 result counts as a refresh.
                updateNewsList(newsList, (getPageIndex() == 0), shouldSaveCache());
            }

            logProcessedData(newsList);

            Logger.info("EXPLORE_AD", "NewarchNewsListFragment processData() 处理完的数据：" + (CollectionUtils.isEmpty(newsList) ? 0 : newsList.size()));
            return newsList;
        }
    }

    private void logProcessedData(List<NewsItemBean> newsList) {
        if (newsList == null || newsList.isEmpty()) {
            return;
        }
        for (int i = 0, size = newsList.size(); i < size; i++) {
            NewsItemBean item = newsList.get(i);
            String docId = item == null ? "" : item.getDocid();
            Logger.debug(getLogTag(), "Processed response data " + i + " id: " + docId);
        }
    }

    @Override
    public void onPositionChanged(int position) {
        if (getNewsListAdapter() != null) {
            // The adapter places the history divider at the position the plugin reports.
            getNewsListAdapter().setHistoryPos(position);
        }
    }

    @Override
    public void onPositionShown() {
    }

    protected void saveLocalData(String columnId, List<NewsItemBean> response, boolean loadCache, boolean refresh) {
        if (showFloatAd()) {
            // Float-ad columns: a refresh with caching replaces the cache, a refresh without
            // caching uses the four-argument save, and a load-more appends; other columns save
            // with the refresh flag alone.
            if (refresh) {
                if (loadCache) {
                    NewsListDao.saveNewsList(columnId, response, true);
                } else {
                    NewsListDao.saveNewsList(columnId, response, false, true);
                }
            } else {
                NewsListDao.saveNewsList(columnId, response, false);
            }
        } else {
            NewsListDao.saveNewsList(columnId, response, refresh);
        }
    }

    protected boolean shouldSaveCache() {
        // Float-ad columns cache while isLoading() is true; other columns cache only on page 0.
        return showFloatAd() ? isLoading() : getPageIndex() == 0;
    }

    @WorkerThread
    protected void preProcessData(List<NewsItemBean> response) {
    }

    @Override
    protected void onResponse(boolean refresh, boolean start, Object data) {
        afterLoad(refresh, start, (List<NewsItemBean>) data);
    }

    /**
     * 加载完成回调
     *
     * @param refresh
     * @param start
     * @param responseList
     */
    protected void afterLoad(boolean refresh, boolean start, List<NewsItemBean> responseList) {
        // Column subscription and load-more status are updated before super.onResponse, and the
        // prompt is shown after it, so the prompt appears on top of the new list.
        if (showFloatAd() && hasItems(responseList)) {
            if (refresh) {
                handleColumnChange(isLoading(), start);
            }

            if (start && refresh) {
                // The load-more helper receives the response size minus one, for example 9 for a
                // 10-item response.
                loadMoreHelper.updateStatus(isLoading(), responseList.size() - 1);
            }
        }

        // A first-page refresh replaces the rows, so finished-ad records are cleared and any
        // playing video is hidden.
        if (refresh && start) {
            if (scrollHelper != null) {
                scrollHelper.clearFinished();
            }
            hidePlayingVideo();
        }
        super.onResponse(refresh, start, responseList);

        if (showFloatAd()) {
            if (getNewsListAdapter() != null && !getNewsListAdapter().isEmpty() && start && refresh) {
                if (responseList != null && !responseList.isEmpty() && responseList.get(0) != null) {
                    // The first item's prompt is shown through the load-more helper; an empty
                    // string is passed when there is no usable first item.
                    loadMoreHelper.showError(responseList.get(0).getPrompt());
                } else {
                    loadMoreHelper.showError("");
                }
            }
        }

        // Prefetch mode 1 prefetches the whole response after each refresh, on a fast network
        // only.
        if (ServerConfigCache.getInstance().getPrefetchNewsPage() == 1 && NetUtils.isFastNetwork(getContext())) {
            if (refresh) {
                getPrefetchController().prefetchList(responseList);
            }
        }
    }

    @Override
    public void onError(boolean refresh, VolleyError error) {
        super.onError(refresh, error);
        // The null check covers non-float columns, which never create loadMoreHelper.
        if (loadMoreHelper != null) {
            loadMoreHelper.hideLoading();
        }
    }

    protected void clearAllData() {
        // Ids and items are cleared together under the lock so that worker-thread processing never
        // sees one without the other.
        synchronized (newsItems) {
            docIds.clear();
            newsItems.clear();
        }
        listExtraAds.clear();
        headerFillers.clear();
        resetAdapter();
        // The column's cached rows are deleted too, so a later loadLocalNews returns nothing for
        // it.
        NewsListDao.deleteNewsByColumn(getColumnId());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.scrollHelper != null) {
            scrollHelper.onConfigurationChanged(newConfig);
        }
    }

    /********** 视频相关回调 **********/
    @Override
    public void onItemBind(BaseHolder holder, int type) {
        if (holder instanceof AdVideoHolder) {
            AdVideoHolder videoHolder = (AdVideoHolder) holder;
            // Per the log lines, 1003 is a manual tap on an ad video, 1011 attaches an ad video in
            // the list and 1012 detaches it; holders that are not AdVideoHolder are ignored.
            switch (type) {
                case 1003: {
                    Log.d("Video_playing", "-----手动点击广告视频，进入详情页  ------");
                    // The tap mutes the detail view when a video is already playing inline;
                    // ensureScrollHelper creates the controller when it is missing.
                    AdHelper.doAdAction(getActivity(), videoHolder.getData(), new AdHelper.AdActionConfig().setMode(1).setTag("semih5").setMute(ensureScrollHelper().isPlaying()));
                    break;
                }
                case 1011: {
                    Log.d("Video_playing", "-----信息流广告视频加载 ATTACH_AD_VIDEO_IN_LIST ------");
                    attachAdVideo(videoHolder);
                    break;
                }
                case 1012: {
                    Log.d("Video_playing", "-----信息流广告视频释放，DETACH_AD_VIDEO_FROM_LIST  ------");
                    detachAdVideo(videoHolder);
                    break;
                }
                default:
                    break;
            }
        }
    }

    // 播放广告视频前调用，子类可按需覆盖
    protected void hideFloatAd() {
    }

    private void playAdVideo(View anchor, AdItemBean adItem, AdVideoHolder holder) {
        // The controller is created lazily and needs both the view and the activity; without them
        // nothing plays.
        if (scrollHelper == null) {
            if (getView() == null || getActivity() == null) {
                return;
            }
            scrollHelper = new NewsColumnAdPlayController(getView(), this);
        }

        hideFloatAd();

        // When this holder's ad is already playing but its inline view is not visible, the full
        // video page opens instead of restarting inline playback.
        if (scrollHelper.isPlaying() && scrollHelper.isCurrentAd(holder) && !scrollHelper.isPlayingVisible()) {
            NewsRouter.openVideo(getContext(), adItem.getVideoUrl());
        } else {
            // 播放广告视频
            if (adItem != null && !columnManagerOpen) {
                scrollHelper.playAd(anchor, adItem, adItem.getImgUrl());
            }
        }
    }

    private void hidePlayingVideo() {
        if (scrollHelper != null && scrollHelper.isPlaying()) {
            scrollHelper.hide();
        }
    }

    /**
     * 网络正常，wifi下，直接播放视频
     */
    private void attachAdVideo(AdVideoHolder holder) {
        if (holder == null) {
            return;
        }
        // Ads that the controller has marked closed or finished do not start again.
        if (scrollHelper != null && (scrollHelper.isClosed(holder.getData()) || scrollHelper.isFinished(holder.getData()))) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        // Automatic playback needs an available network that is Wi-Fi.
        if (!NetUtils.isWifiConnected(getActivity())) {
            return;
        }

        // When the same ad is already playing visibly, the player is moved onto the new video view
        // instead of restarting.
        if (scrollHelper != null && scrollHelper.isPlayingVisible() && scrollHelper.isCurrentAd(holder)) {
            Logger.info("Video_playing", "网络正常，wifi下，直接播放视频 isSameVideo ");
            scrollHelper.attachToAnchor(holder.getVideoView());
        } else {
            if (scrollHelper != null) {
                // Otherwise the current video is hidden unless its playback state is 1, and then
                // this holder's ad is played.
                if (scrollHelper.getPlaybackState() != 1) {
                    scrollHelper.hide();
                }
            }
            Logger.info("Video_playing", "网络正常，wifi下，直接播放视频 isnot isSameVideo ");
            playAdVideo(holder.getVideoView(), holder.getData(), holder);
        }
    }

    private void detachAdVideo(AdVideoHolder holder) {
        // Playback is paused only when the user is not touching the player and the detached holder
        // is the current ad.
        if (scrollHelper != null && !scrollHelper.isTouching() && scrollHelper.isCurrentAd(holder)) {
            scrollHelper.pausePlayback();
        }
    }

    @Override
    protected boolean onBackPressed() {
        // While live playback is active, back returns the player to portrait and consumes the
        // press.
        if (scrollHelper != null && LiveSupport.isLiveActive(getContext())) {
            scrollHelper.setPortraitOrientation();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * 菜单切换回调
     *
     * @param tag
     */
    @Override
    public void onTabPageChanged(String tag) {
        super.onTabPageChanged(tag);
        if (scrollHelper != null) {
            // Playback stays enabled only when the selected tab's navigation title equals
            // pendingColumnId.
            boolean enable = NavigationTitles.getNavigationTitle(getContext(), tag).equals(this.pendingColumnId);
            scrollHelper.setEnabled(enable);
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean userVisible) {
        super.onUserVisibleChanged(userVisible);
        if (scrollHelper != null) {
            scrollHelper.setEnabled(userVisible);
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Every enable change from the controller reloads the ads.
        reloadAds();
    }

    private NewsColumnAdPlayController ensureScrollHelper() {
        if (scrollHelper == null) {
            if (getView() == null || getActivity() == null) {
                return null;
            }
            scrollHelper = new NewsColumnAdPlayController(getView(), this);
        }
        return scrollHelper;
    }
    /********** 视频相关回调 **********/

    protected abstract NewsListAdapter<HD> createAdapter();

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        // The base class's adapter is always the subclass's typed NewsListAdapter.
        return createAdapter();
    }

    @Override
    public HeaderOnlyAdapter getAdapter() {
        return getNewsListAdapter();
    }

    @Override
    public void onViewClick() {
        // A tap on the history divider starts a refresh and reports it.
        setRefreshing(true);
        GalaxyEventReporter.reportNewsListRefresh("历史分割线");
    }

    @Override
    public void onUnlike(final NewsItemBean bean, View view, View anchor, final int position) {
        GalaxyEventReporter.reportUnlikePopupClick("X");
        // The popup shows the item's reasons, or default ones, anchored to the tapped view.
        unlikeHelper.show(getActivity(), anchor, bean.getDocid(), unlikeHelper.ensureDefaultReasons(bean.getUnlikeReason()), new ReasonPopup.ReasonCallback() {
            @Override
            public void onPrepare() {
                // Removal needs both a doc id and a column id; without them the popup can still be
                // submitted, but the item stays.
                if (bean == null || TextUtils.isEmpty(bean.getDocid()) || TextUtils.isEmpty(bean.getColumnId())) {
                    return;
                }

                unlikeNews(bean);
                removeItemAt(position);
            }

            @Override
            public void onSubmit(List<String> reasons, String customReason, boolean isNone) {
                FeedbackReporter.reportReasons(reasons, customReason, isNone);
            }
        });
    }

    private void unlikeNews(final NewsItemBean bean) {
        // The database delete runs on the thread pool so it does not block the UI thread.
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                if (bean != null) {
                    NewsListDao.deleteNewsByColumnAndDoc(bean.getColumnId(), bean.getDocid());
                }
            }
        });
    }

    private void removeItemAt(int pos) {
        if (getNewsListAdapter() == null) {
            return;
        }

        // The adapter's items are copied so that the removal is applied to a new list given to
        // setItems.
        List<IListBean> tempData = new LinkedList<>(getNewsListAdapter().getItems());
        if (pos < 0 || pos >= tempData.size()) {
            return;
        }

        IListBean item = tempData.get(pos);
        if (item instanceof NewsItemBean) {
            removeNewsItem((NewsItemBean) item);
        }
        // Removing a row at or above the history divider shifts the divider back one step, so it
        // keeps the same items below it.
        if (pos <= getNewsListAdapter().getHistoryVisibleIndex()) {
            getNewsListAdapter().stepHistoryBack();
        }
        tempData.remove(pos);
        getNewsListAdapter().setItems(tempData, true);
    }

    private void removeNewsItem(NewsItemBean bean) {
        synchronized (newsItems) {
            if (newsItems == null || newsItems.isEmpty()) {
                return;
            }

            // indexOf matches by equals, so the same bean object or an equal one is removed, and a
            // missing bean leaves the list unchanged.
            int index = newsItems.indexOf(bean);
            if (index == -1) {
                return;
            }
            newsItems.remove(index);
        }
    }

    @Override
    protected void clearAds() {
        // Extra list ads are dropped along with the base class's ads; the adapter is not rebuilt
        // here.
        super.clearAds();
        listExtraAds.clear();
    }
}
