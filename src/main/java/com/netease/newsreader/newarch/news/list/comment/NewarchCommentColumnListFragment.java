/*
 * List fragment for a comment column. It requests pages of comment items, formats them with
 * CommentColumnParser, and shows them under a header made of cached headline items and two fixed
 * entrances that open comment rank pages. Each page arrives as PageData: its items fill the list,
 * and its header headlines are cached on a down-refresh. Header data is rebuilt from that cache,
 * the first ad and the plugin state in NewsListPluginHolder. Share, open-link and support actions
 * are dispatched by action code in onItemBind, and the helpers are created in onCreate and
 * released in onDestroy.
 */
package com.netease.newsreader.newarch.news.list.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.framework.cache.CacheStore;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.PageData;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.WapPortalHolder;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.bean.ColumnDataBean;
import com.netease.newsreader.newarch.bean.CommentColumnItemBean;
import com.netease.newsreader.newarch.bean.CommentColumnSubItemBean;
import com.netease.newsreader.newarch.bean.IEntranceBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListFragment;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.news.list.base.NewsListItemInfoProvider;
import com.netease.newsreader.newarch.news.list.base.NewsListPluginHolder;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.segment.view.SegmentLikeAnimator;
import com.netease.newsreader.newarch.request.ColumnListRequest;
import com.netease.newsreader.newarch.request.CommentSupportRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.rank.TieRankFragment;
import com.netease.nr.biz.tie.rank.TieRankTopFragment;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class NewarchCommentColumnListFragment extends BaseNewsListFragment implements NewsListPluginHolder.PluginStateListener {

    /**
     * Registered in onCreate and unregistered in onDestroy; its extra-visible state decides
     * whether the header shows the two entrances.
     */
    private NewsListPluginHolder columnDataHelper;
    /**
     * The latest WapPortalHolder built for the header, reassigned each time the adapter creates a
     * header holder.
     */
    private WapPortalHolder columnListAdapter;
    /**
     * Shows the share dialog for a sub-comment; detached in onDestroy.
     */
    private CommentShareHelper columnActionHelper;
    /** 点赞动效辅助类. */
    private SegmentLikeAnimator segmentViewHelper;


    @Override
    protected Object createAdData() {
        // Header data is the headline-and-ad list plus the entrance array, built in
        // loadNetDataIfEmpty.
        return loadNetDataIfEmpty();
    }

    @Override
    public void onItemBound(BaseHolder holder, Object data) {
        // Each bound item goes to openCommentColumn, which acts only on comment-column items.
        openCommentColumn(holder, (IListBean) data);
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object data, boolean isDownRefresh, boolean needReBind) {
        // The unchecked cast relies on the data coming from createRequest, loadLocal or transform,
        // all of which produce this PageData type.
        applyPageData(adapter, (PageData<IListBean, List<NewsItemBean>>) data, isDownRefresh, needReBind);
    }

    @Override
    public Object loadLocal() {
        return loadLocalData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers must exist before binding or actions use them. The plugin holder is
        // registered so that onEnabledChanged can reload ads.
        columnActionHelper = new CommentShareHelper(this);
        segmentViewHelper = new SegmentLikeAnimator();
        columnDataHelper = new NewsListPluginHolder(getColumnId(), this);
        columnDataHelper.register();
    }

    @Override
    protected HeaderOnlyAdapter<IListBean, ColumnDataBean<NewsItemBean.WapPortalEntity>> newAdapter() {
        return new CommentColumnAdapter<ColumnDataBean<NewsItemBean.WapPortalEntity>>(getRequestManager()) {
            @Override
            public BaseHolder<ColumnDataBean<NewsItemBean.WapPortalEntity>> newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
                // Entrances are told apart by the URL keys set in createTieRankEntry and
                // hideFloatAd. Any other URL is ignored and the inherited web-page behaviour is
                // not used.
                columnListAdapter = new WapPortalHolder<>(requestManager, parent, new NewsListItemInfoProvider(), new EntranceListener() {
                    @Override
                    public void openEntrance(Context activity, int position, IEntranceBean data) {
                        String entranceUrl = data.getEntranceUrl();
                        if ("niubility_comments".equals(entranceUrl)) {
                            openTieRank();
                        } else if ("hot_topics_rankings".equals(entranceUrl)) {
                            openTodayRank();
                        }
                    }
                });
                return columnListAdapter;
            }
        };
    }

    @Override
    protected boolean isEmptyData(Object objectData) {
        // The page counts as empty when it has no items; header headlines alone do not make it
        // non-empty.
        return !hasPageData((PageData<IListBean, List<NewsItemBean>>) objectData);
    }

    protected boolean hasPageData(PageData<IListBean, List<NewsItemBean>> pageData) {
        return pageData != null && pageData.getItems() != null && !pageData.getItems().isEmpty();
    }

    @Override
    protected boolean hasMoreData(Object objectData) {
        // More pages are assumed as long as the last page had any items, so loading stops only
        // after an empty page.
        return hasLoadedData((PageData<IListBean, List<NewsItemBean>>) objectData);
    }

    protected boolean hasLoadedData(PageData<IListBean, List<NewsItemBean>> pageData) {
        return pageData != null && pageData.getItems() != null && !pageData.getItems().isEmpty();
    }

    @Override
    protected BaseRequest<PageData<IListBean, List<NewsItemBean>>> createRequest(boolean refresh) {
        // Paging uses an offset of page index times 20 with a page size of 20. Example: page 2
        // requests offset 40, size 20.
        return new ColumnListRequest(String.format(ApiUrls.articleCommentListUrl, getColumnId(), getPageIndex() * 20, 20), this);
    }

    @Override
    public Object transform(Object objectData) {
        return mapPageData((PageData<IListBean, List<NewsItemBean>>) objectData);
    }

    public PageData<IListBean, List<NewsItemBean>> mapPageData(PageData<IListBean, List<NewsItemBean>> pageData) {
        // A null page gives the parser a null header and a null item list. Headlines are recorded
        // before the items are formatted, and formatting is told whether this is the first page.
        List<NewsItemBean> headLineList = pageData == null ? null : pageData.getHeader();
        CommentColumnParser.recordHeadline(headLineList);
        List<IListBean> formattedList = CommentColumnParser.formatComments(pageData != null ? pageData.getItems() : null, getPageIndex() == 0, getAdapter());
        return new PageData<IListBean, List<NewsItemBean>>(formattedList, headLineList);
    }


    /**
     * 从本地读取缓存并格式化列表数据。
     */
    public PageData<IListBean, List<NewsItemBean>> loadLocalData() {
        // The cache is read under a fixed key; empty content returns null, so no local page is
        // shown.
        String content = CacheStore.read(BaseApplication.getInstance(), "T1419315959525");
        if (!TextUtils.isEmpty(content)) {
            // Cached content goes through the same mapPageData step as network data.
            PageData<IListBean, List<NewsItemBean>> resData = CommentColumnParser.parseCommentList(content, false);
            return mapPageData(resData);
        }
        return null;
    }

    protected ColumnDataBean<NewsItemBean.WapPortalEntity> loadNetDataIfEmpty() {
        // Entrances appear only while columnDataHelper reports extra visibility; otherwise the
        // header's entry part is null.
        return new ColumnDataBean<>(buildHeaderList(), columnDataHelper.isExtraVisible() ? getHeaderEntries() : null);
    }

    /**
     * 头部列表：有广告时取缓存的第一条加广告，否则为全部缓存的头条。
     */
    private List<IListBean> buildHeaderList() {
        List<IListBean> resultList = null;
        // The header list is null unless the fixed column has a head column and headlines are
        // cached. With no ads it is the cached list itself, not a copy. With ads it is the first
        // headline followed by the first ad. Example: 5 cached headlines and one ad give a 2-item
        // list.
        if (NewsColumnModel.hasHeadColumn("T1419315959525") && null != cachedListItems && !cachedListItems.isEmpty()) {
            if (adItems == null || adItems.isEmpty()) {
                resultList = cachedListItems;
            } else {
                // The first ad is cast to AdItemBean; a null first ad leaves the result null.
                AdItemBean adData = (AdItemBean) adItems.get(0);
                if (null != adData) {
                    resultList = new ArrayList<>();
                    resultList.add(cachedListItems.get(0));
                    resultList.add(adData);
                }
            }
        }
        return resultList;
    }

    /** 缓存的头条列表. */
    private List<IListBean> cachedListItems = new ArrayList<>();

    protected void applyPageData(HeaderOnlyAdapter<IListBean, ColumnDataBean<NewsItemBean.WapPortalEntity>> headerOnlyAdapter, PageData<IListBean, List<NewsItemBean>> pageData, boolean isDownRefresh,boolean needReBind) {
        if (pageData != null) {
            if( null != headerOnlyAdapter ) {
                // Items reach the adapter with the refresh direction before the headline cache
                // changes.
                headerOnlyAdapter.setItems(pageData.getItems(), isDownRefresh);
            }
            if (isDownRefresh) {
                List<NewsItemBean> localData = pageData.getHeader();
                // Only a down-refresh replaces the headline cache, and a null header empties it.
                // Ads reload afterwards only when the adapter holds items.
                cachedListItems.clear();
                if (null != localData) {
                    cachedListItems.addAll(localData);
                }
                if (null != headerOnlyAdapter && !headerOnlyAdapter.isEmpty()) {
                    reloadAds();
                }
            }
        }
    }

    /**
     * 顶部推荐Header
     */
    public NewsItemBean.WapPortalEntity[] getHeaderEntries() {
        // Always two entries in a fixed order, the tie rank entry and then the today rank entry. A
        // new array and new entries are built on every call.
        NewsItemBean.WapPortalEntity[] floatAdApp = new NewsItemBean.WapPortalEntity[2];
        floatAdApp[0] = createTieRankEntry();
        floatAdApp[1] = hideFloatAd();
        return floatAdApp;
    }

    /**
     * 跟贴策划
     */
    public NewsItemBean.WapPortalEntity createTieRankEntry() {
        NewsItemBean.WapPortalEntity floatAdApp = new NewsItemBean.WapPortalEntity();
        floatAdApp.setTitle(getString(R.string.a0b));
        floatAdApp.setSubtitle(getString(R.string.a0c));
        floatAdApp.setImgResId(R.drawable.y_);
        // This URL is a key matched in the header's entrance listener, not a web address.
        floatAdApp.setUrl("niubility_comments");
        return floatAdApp;
    }

    /**
     * 今日排行
     */
    public NewsItemBean.WapPortalEntity hideFloatAd() {
        NewsItemBean.WapPortalEntity floatAdApp = new NewsItemBean.WapPortalEntity();
        floatAdApp.setTitle(getString(R.string.a0d));
        floatAdApp.setSubtitle(getString(R.string.a0e));
        floatAdApp.setImgResId(R.drawable.y9);
        // Matched in the entrance listener to open the today rank page.
        floatAdApp.setUrl("hot_topics_rankings");
        return floatAdApp;
    }

    /**
     * 插件状态变更回调。
     */
    @Override
    public void onEnabledChanged(boolean hasPlugin) {
        // Any plugin state change reloads ads, whatever the new state.
        reloadAds();
    }

    private void openTieRank() {
        GalaxyEventReporter.reportEntrance("跟贴策划");
        Bundle data = new Bundle();
        // The rank page gets a fixed column id and the same title string as the entrance.
        data.putString("columnId", "T1405479617267");
        data.putString("columnName",getString(R.string.a0b));
        startActivity(FragmentIntentFactory.createIntent(getContext(),TieRankFragment.class.getName(), TieRankFragment.class.getName(),data));
    }

    private void openTodayRank() {
        GalaxyEventReporter.reportEntrance("今日排行");
        Bundle data = new Bundle();
        // The top rank page receives rank_type set to today.
        data.putString("rank_type", "today");
        startActivity(FragmentIntentFactory.createIntent(getContext(),TieRankTopFragment.class.getName(), TieRankTopFragment.class.getName(),data));
    }


    @Override
    public void onItemBind(BaseHolder holder, int viewAdapterLayout) {
        // A null holder, or one whose data is not a CommentColumnItemBean, gets the inherited
        // handling.
        if( null == holder || ! (holder.getData() instanceof CommentColumnItemBean)) {
            super.onItemBind(holder, viewAdapterLayout);
            return;
        }
        CommentColumnItemBean commentColumnItemBean = (CommentColumnItemBean)holder.getData();
        // Every action works on the item's last sub-comment, which may be null.
        CommentColumnSubItemBean columnSubItemBean = CommentColumnParser.getLastSubComment(commentColumnItemBean);
        switch (viewAdapterLayout) {
            case 1006:
                // Action 1006 hands the sub-comment to the share dialog helper.
                columnActionHelper.showShareDialog(columnSubItemBean);
                break;
            case 1009:
                // Action 1009 opens the sub-comment link in a web page while a context is
                // attached.
                if (columnSubItemBean != null) {
                    String url = columnSubItemBean.getLink();
                    Context context = getContext();
                    if (null != context) {
                        NewsRouter.openWeb(context, url);
                    }
                }
                break;
            case 1004:
                View segmentView = holder.findCachedView(R.id.eh);
                // Support runs once per sub-comment, and only when the like view exists and no
                // like animation is running.
                if (segmentView != null && !segmentViewHelper.isRunning() && columnSubItemBean != null && !columnSubItemBean.isSupport()) {
                    columnSubItemBean.setSupport(true);
                    // An empty count becomes 1; otherwise the number is incremented, so 12 becomes
                    // 13. A non-numeric count is left as it was and the support still goes ahead.
                    if (TextUtils.isEmpty(columnSubItemBean.getSupportCount())) {
                        columnSubItemBean.setSupportCount("1");
                    } else {
                        try {
                            int count = Integer.parseInt(columnSubItemBean.getSupportCount()) + 1;
                            columnSubItemBean.setSupportCount(String.valueOf(count));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The request is sent and reported after the local count changes. The holder
                    // is then rebound so the new count shows before the animation starts.
                    sendRequest(new CommentSupportRequest(true, columnSubItemBean.getBoradId(), columnSubItemBean.getLongAddrId()));
                    GalaxyEventReporter.reportCommentSupport();
                    holder.bindData(commentColumnItemBean);
                    segmentViewHelper.start(segmentView);
                }
                break;
            default:
                super.onItemBind(holder, viewAdapterLayout);
                break;
        }
    }

    public void openCommentColumn(BaseHolder<IListBean> holder, IListBean data) {
        // Does nothing while the fragment is not added to an activity.
        if (!isAdded()) {
            return;
        }
        if (data instanceof CommentColumnItemBean) {
            CommentColumnItemBean commentColumnItemBean = (CommentColumnItemBean)data;
            CommentColumnSubItemBean columnSubItemBean = CommentColumnParser.getLastSubComment(commentColumnItemBean);
            if (columnSubItemBean != null) {
                columnSubItemBean.getLink();
                String boradId = columnSubItemBean.getBoradId();
                String shortAddrId = columnSubItemBean.getShortAddrId();
                // The doc id is taken from the long address id; without one, no comment page
                // opens.
                String docId = CommentUtils.getDocIdPart(columnSubItemBean.getLongAddrId());
                if (TextUtils.isEmpty(docId)) {
                    return;
                }
                NewsRouter.openComment(getActivity(), boradId, docId, shortAddrId, null, null, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the plugin listener, detaches the share helper and resets the animation
        // before the base teardown runs.
        columnDataHelper.unregister();
        columnActionHelper.detach();
        segmentViewHelper.reset();
        super.onDestroy();
    }
}
