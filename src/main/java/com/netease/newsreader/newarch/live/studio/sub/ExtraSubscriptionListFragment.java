/*
 * Shows a subscription source's news list inside the live room, with a header holding the source's
 * details. Arguments give the live id and the source tid; onCreate reads them, reports page entry
 * and registers an observer that resets the header's subscribe state when the media_subscribed
 * data changes. onViewCreated turns off pull refresh and requests the header details; only a
 * successful response with a non-empty tab list sets the first tab, fills the header and starts
 * the list request, which needs that tab's type. onDestroy unregisters the observer and reports
 * page exit. Nothing is cached locally.
 */
package com.netease.newsreader.newarch.live.studio.sub;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewarchNewsListFragment;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.bean.TabDataWrapper;
import com.netease.nr.biz.subscribe.source.bean.SubsSourceHeaderInfoBean;
import com.netease.nr.biz.subscribe.source.request.SimilarSubsRequest;

import java.util.List;

/**
 * 订阅流fragment
 */

public class ExtraSubscriptionListFragment extends NewarchNewsListFragment<SubsSourceHeaderInfoBean> implements SimilarSubsRequest.ResultCallback {
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG_KEY_SUBS_TID  = "ARG_KEY_SUBS_TID";
    private static final String ARG_KEY_LIVE_ID = "ARG_KEY_LIVE_ID";

    private String            subsTid;
    private String            liveId;
    /**
     * Null until the header request succeeds; getTabType and getTabName return empty strings
     * meanwhile, and item clicks do nothing.
     */
    private TabDataWrapper.TabInfo tabInfo;
    /**
     * Set each time the adapter makes a header holder; the observer and the click path use the
     * latest one.
     */
    private SubscribeHeaderHolder headerHolder;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the source page at the current tab, and only once both the tid and the tab are
            // known.
            if (!TextUtils.isEmpty(subsTid) && tabInfo != null) {
                NewsRouter.openSubsSourceWithTab(getContext(), subsTid, tabInfo.getTab_type());
            }
        }
    };

    /**
     * The Handler binds to the looper of the thread that builds the fragment, so onChange runs
     * there.
     */
    private ContentObserver mediaObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            //数据库订阅状态更新，重置订阅状态
            if (headerHolder != null) {
                headerHolder.resetSubscribeState();
            }
        }
    };

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        return createAdapter();
    }

    public static ExtraSubscriptionListFragment newInstance(String liveId,String subsTid) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY_LIVE_ID, liveId);
        args.putString(ARG_KEY_SUBS_TID, subsTid);

        ExtraSubscriptionListFragment fragment = new ExtraSubscriptionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both ids stay null, so no header or list request is ever made.
        if (bundle != null) {
            subsTid  = bundle.getString(ARG_KEY_SUBS_TID);
            liveId = bundle.getString(ARG_KEY_LIVE_ID);

        }

        // Enter is reported with subsTid, which may be null when no arguments were passed.
        GalaxyUtils.reportPageEnter(subsTid);

        //注册订阅状态更新监听
        getContext().getContentResolver().registerContentObserver(BaseContentProvider.getUri("media_subscribed"), true, mediaObserver);

    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Always false here, so the list cannot be pulled to refresh.
        setPullRefreshEnabled(isSwipeEnabled());
        requestHeaderData();
    }

    @Override
    public void onDestroy() {
        //取消注册订阅状态更新监听
        getContext().getContentResolver().unregisterContentObserver(mediaObserver);

        // The observer is unregistered before the parent teardown; page exit is reported after it
        // with the same subsTid as entry.
        super.onDestroy();
        GalaxyUtils.reportPageExit(subsTid);
    }

    @Override
    protected String getColumnId() {
        // An empty string stands in for a missing tid.
        return TextUtils.isEmpty(subsTid) ? "" : subsTid;
    }

    @Override
    protected String getColumnName() {
        return getTabName();
    }

    /**
     * 自定义adapter，拓展头的item类型
     */
    @Override
    protected NewsListAdapter<SubsSourceHeaderInfoBean> createAdapter() {
        return new NewsListAdapter<SubsSourceHeaderInfoBean>(getRequestManager()) {

            @Override
            public BaseHolder<SubsSourceHeaderInfoBean> newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
                // The header gets the click listener, the source tid and the live id.
                headerHolder = new SubscribeHeaderHolder(requestManager, parent, itemClickListener, subsTid,ExtraSubscriptionListFragment.this.liveId);
                return headerHolder;
            }
        };
    }

    @Override
    protected void updateAdapterDataList(HeaderOnlyAdapter<IListBean, SubsSourceHeaderInfoBean> list, List<NewsItemBean> newsItemBeans, boolean refresh, boolean removeDep) {
        // Items replace or extend the list depending on refresh; a null adapter is skipped.
        if(list==null){
            return;
        }
        list.setItems(newsItemBeans, refresh);
    }

    @Override
    public BaseRequest<List<NewsItemBean>> createRequest(boolean refresh) {
        SimilarSubsRequest request = null;
        // With no tid no request is made.
        if(TextUtils.isEmpty(subsTid)){
            return null;
        }else{
            // The tab type is empty until the header loads, which is why the list load is started
            // from the header response.
            RequestInfo requestInfo = RequestFactory2.createLoginTokenRequest(subsTid, getTabType(), resetLoadingState(refresh), getPageSize());
            request = new SimilarSubsRequest(requestInfo.getUrl(), loadNetDataIfEmpty(), this, this);
        }
        return request;
    }

    /**
     * 不做本地保存
     */
    @Override
    protected void saveLocalData(String dataType, List<NewsItemBean> dataList, boolean refresh, boolean isRemoveCache) {

    }

    @Override
    protected String  loadNetDataIfEmpty() {
        // Passed to SimilarSubsRequest as its second argument.
        return "tab_list";
    }

    @Override
    protected boolean  shouldProcessFloatAd() {
        return false;
    }

    @Override
    protected boolean isSpecialColumn() {
        return true;
    }

    @Override
    protected boolean  showFloatAd() {
        return false;
    }

    /**
     * The list sits in a page of the live room, so pulling it down does not refresh it.
     */
    protected boolean isSwipeEnabled() {
        return false;
    }

    private String getTabType() {
        return tabInfo == null ? "" : tabInfo.getTab_type();
    }

    private String getTabName() {
        return tabInfo == null ? "" : tabInfo.getTab_name();
    }



    /**
     * 请求头部详情数据
     */
    private void requestHeaderData() {
        if (!TextUtils.isEmpty(subsTid)) {
            RequestInfo requestInfo = RequestFactory2.createDetailRequest(subsTid);
            ApiRequest request = new ApiRequest<SubsSourceHeaderInfoBean>(requestInfo, SubsSourceHeaderInfoBean.class);
            request.setResponseListener(new ResponseListener<SubsSourceHeaderInfoBean>() {
                @Override
                public void onSuccess(int requestId,SubsSourceHeaderInfoBean response) {
                    // A success with a null or empty tab list changes nothing: no header, no list
                    // load.
                    if (response != null && response.getTab_list() != null && !response.getTab_list().isEmpty()) {
                        tabInfo = response.getTab_list().get(0);
                        setHeaderData(response);
                        loadNetData(true);
                    }
                }

                @Override
                public void onError(int requestID,VolleyError response) {
                    // On failure the header is set to null and the list is not loaded.
                    setHeaderData((SubsSourceHeaderInfoBean) null);
                }

            });
            sendRequest(request);
        }
    }

    @Override
    public void onResult(String str) {

    }
}
