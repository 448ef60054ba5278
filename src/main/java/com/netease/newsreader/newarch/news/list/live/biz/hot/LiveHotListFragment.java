/*
 * Shows the live hot list and drives its pager header. Each refreshing load fills one shared
 * LiveHotData from the response, rebuilds the header holder and reports to NewsColumnModel whether
 * the column has a header. The same data object is the header's data for the fragment's lifetime,
 * and insertHeaderItems splices extra items into its headline list. Lifecycle, tab and visibility
 * callbacks start or stop the header's automatic scrolling.
 */
package com.netease.newsreader.newarch.news.list.live.biz.hot;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.base.ListItemRouter;
import com.netease.newsreader.newarch.news.list.base.NewsListItemInfoProvider;
import com.netease.newsreader.newarch.news.list.base.NewsListPresenter;
import com.netease.newsreader.newarch.news.list.live.base.BaseLiveListFragment;
import com.netease.newsreader.newarch.news.list.live.base.LiveListRequest;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;
import com.netease.newsreader.newarch.news.list.live.bean.LiveListBean;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.util.system.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播热点（直播头条）
 */
public class LiveHotListFragment extends BaseLiveListFragment {

    /**
     * Kept as one instance, so the header holder and insertHeaderItems always see the latest
     * refreshed content. It starts empty, so hasHeaderData is false until the first refresh.
     */
    private LiveHotData data = new LiveHotData();

    @Override
    protected Object getHeaderData() {
        return getData();
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object data, boolean isRefresh, boolean useCache) {
        onListDataLoaded(adapter, (LiveListBean) data, isRefresh, useCache);
    }

    @Override
    public Object loadLocal() {
        // Returns null, because getLocalBean supplies no bean here.
        return getLocalBean();
    }

    protected LiveHotData getData() {
        return data;
    }

    @Override
    protected boolean hasHeaderData() {
        return !data.isEmpty();
    }

    @Override
    protected void onListDataLoaded(HeaderOnlyAdapter adapter, LiveListBean bean, boolean isRefresh, boolean useCache) {
        super.onListDataLoaded(adapter, bean, isRefresh, useCache);
        // Only refreshes replace the header content; loads of later pages leave data untouched, so
        // the header keeps the first page's content.
        if (bean != null && isRefresh) {
            List<LiveItemBean> cacheHeadNews = bean.getHeader();
            // Copies the header items into a fresh ArrayList, so the list is mutable and owned by
            // this fragment, which insertHeaderItems relies on when it adds to it. A null or empty
            // header gives an empty list.
            List<IListBean> configNews = new ArrayList<>();
            if (!CollectionUtils.isEmpty(cacheHeadNews)) {
                configNews.addAll(cacheHeadNews);
            }
            data.setList(configNews);
            data.setSpecialAds(bean.getSpecialAds());
            data.setSubItems(bean.getSubLives());
            data.setSummary(bean.getSubLiveSummary());
            // The header is rebuilt before reporting, so the head flag reflects the data just set.
            refreshHeader();
            reportTabState();
        }
    }

    private void reportTabState() {
        // The ad flag is set to "1" on every refresh, while the head flag is "1" only when some
        // header part is present.
        NewsColumnModel.setHasAd(getColumnId(), "1");
        NewsColumnModel.setHasHead(getColumnId(), hasHeaderData() ? "1" : "0");
    }

    @Override
    protected BaseItemHolder<LiveHotData> createHeaderHolder(GlideRequestManager glideRequestManager, ViewGroup parent) {
        return new LiveHotViewHolder(glideRequestManager, parent, new NewsListItemInfoProvider(), new ListItemRouter());
    }

    @Override
    protected BaseRequest<LiveListBean> createRequest(boolean isRefresh) {
        String path;
        // Page 0 uses the preview URL signed with an identity: the main account when logged in,
        // otherwise the galaxy id. SubscribeLoader turns that identity into the two format
        // arguments.
        if (getPageIndex() == 0) {
            String mobileCode = AccountModel.isLoggedIn() ? AccountModel.getMainAccount() : SystemUtils.getGalaxyId();
            String random = SubscribeLoader.encryptParams(mobileCode);
            String key = SubscribeLoader.buildSignature(mobileCode);
            path = String.format(ApiUrls.livePreviewListUrl, random, key);
        } else {
            // Later pages pass the index plus one, so page index 1 formats page 2 into the URL.
            path = String.format(ApiUrls.previewListPageUrl, getPageIndex() + 1);
        }
        return new LiveListRequest(path, this);
    }

    public LiveListBean getLocalBean() {
        return null;
    }

    @Override
    public void insertHeaderItems(List list) {
        // Requires a non-empty headline list, since addAll at index 1 on an empty list would throw
        // IndexOutOfBoundsException. It also returns early when the fragment is detached or there
        // is nothing to insert.
        if (getActivity() == null || !hasHeaderData() || !isAdded() || list == null || list.isEmpty() || data == null || data.getList() == null || data.getList().isEmpty()) {
            return;
        }
        LiveHotViewHolder holder = (LiveHotViewHolder) getHeaderHolder();
        if (holder == null) {
            return;
        }
        data.getList().addAll(1, list);  //第二位置插入
        // Saves the current pager page before refreshHeader rebinds the header;
        // applyPendingPosition then restores it, shifted for the items placed at index 1.
        holder.markPosition();
        refreshHeader();
        holder.applyPendingPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseHolder<LiveHotData> holder = getHeaderHolder();
        if (holder instanceof LiveHotViewHolder) {
            ((LiveHotViewHolder) holder).startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseHolder<LiveHotData> holder = getHeaderHolder();
        if (holder instanceof LiveHotViewHolder) {
            ((LiveHotViewHolder) holder).stopAutoScroll();
        }
    }

    @Override
    public void onTabChanged(String newType) {
        super.onTabChanged(newType);
        BaseHolder<LiveHotData> holder = getHeaderHolder();
        if (holder instanceof LiveHotViewHolder) {
            // Auto scroll runs only while the selected tab is navi_live; any other tab stops it.
            if ("navi_live".equals(newType)) {
                ((LiveHotViewHolder) holder).startAutoScroll();
            } else {
                ((LiveHotViewHolder) holder).stopAutoScroll();
            }
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        // Scrolling stops while the fragment is hidden from the user and resumes when it is shown
        // again.
        LiveHotViewHolder holder = (LiveHotViewHolder) getHeaderHolder();
        if (holder != null) {
            if (visible) {
                holder.startAutoScroll();
            } else {
                holder.stopAutoScroll();
            }
        }
    }

    @NonNull
    @Override
    protected NewsListPresenter createPresenter() {
        // The presenter gets the same tag that getListTag returns.
        return new LiveHotPresenter(this, getListTag());
    }

    @Override
    protected String getListTag() {
        return "LIVEHOT";
    }
}
