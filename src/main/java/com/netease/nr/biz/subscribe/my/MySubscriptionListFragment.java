/*
 * Shows the user's subscription list, filled from a local cache and from paged network loads.
 * onCreate registers a content observer on the media_subscribed table and an account listener, and
 * onDestroy removes both, so the two must stay paired. Local reloads come through loadLocal, and
 * network pages come through createRequest. transform caches each page and checks later pages
 * against the items already held. After every load, updateAdapter picks the footer state, while
 * login and logout swap the header panel and force a refreshed network load.
 */
package com.netease.nr.biz.subscribe.my;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.subscribe.my.adapter.SubscriptionAdapter;
import com.netease.nr.biz.subscribe.my.adapter.SubscriptionItemHolder;
import com.netease.nr.biz.subscribe.my.bean.BeanMySubscription;
import com.nt.topline.R;

import java.util.List;

public class MySubscriptionListFragment extends BaseRequestListFragment<BeanMySubscription, List<BeanMySubscription>, Void> {

    //订阅源数据监听
    private final ContentObserver subscriptionObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            loadLocalData(null);//更新有新节点数据
        }
    };

    //登录登出监听
    private final AccountModel.AccountListener accountListener = new AccountModel.AccountListener() {
        @Override
        public void onLogin(String token) {
            applyTheme(true);
            loadNetData(true);
            if (getSubscriptionAdapter() != null) {
                getSubscriptionAdapter().getHeaderHolder().showLoggedIn();
            }
        }

        @Override
        public void onLogout() {
            applyTheme(true);
            loadNetData(true);
            if (getSubscriptionAdapter() != null) {
                getSubscriptionAdapter().getHeaderHolder().showLoggedOut();
            }
        }
    };

    @Override
    public List<BeanMySubscription> loadLocal() {
        return loadInitialData();
    }

    @Override
    public HeaderOnlyAdapter<BeanMySubscription, Void> getAdapter() {
        return getSubscriptionAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // notifyForDescendants is true, so a change to any URI under the table also reloads local
        // data.
        getActivity().getContentResolver()
                .registerContentObserver(BaseContentProvider.toTableUri("media_subscribed"), true, subscriptionObserver);
        AccountModel.addAccountListener(accountListener);
        SubscribeLoader.requestMySubscriptions(false);
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter<BeanMySubscription, Void> adapter, List<BeanMySubscription> beans,
                               boolean refresh, boolean isNet) {
        // Only beans and refresh are used; the adapter argument and isNet are ignored, and refresh
        // is passed through to setItems.
        getSubscriptionAdapter().setItems(beans, refresh);
    }

    /**
     * Opens the source page for the bean's tid and marks it as entered. The enter time is set to
     * the bean's ptime both in storage and on the bean itself, and then the holder recomputes its
     * marker. The cast assumes holder is a SubscriptionItemHolder.
     */
    public void onItemBound(BaseHolder<BeanMySubscription> holder, BeanMySubscription bean) {
        NewsRouter.openSubsSource(getContext(), bean.getTid());

        //点击当前栏目进入阅读，取消new标识
        String ptime = bean.getPtime();
        SubscribeColumnModel.updateEnterPTime(bean.getTid(), ptime);
        bean.setEnter_ptime(ptime);//直接更新内存中的进入时间，不读取数据库
        ((SubscriptionItemHolder)holder).updateNewMarker();

    }

    /**
     * Prepares each fetched page while holding the adapter's item list as a lock. Pages after the
     * first are compared with items already held, and the raw source is saved with true only for
     * page 0. The returned list is what the adapter receives.
     */
    public List<BeanMySubscription> transform(List<BeanMySubscription> source) {
        List<BeanMySubscription> results = SubscribeLoader.prepareMySubscriptions(source, false);
        synchronized (getSubscriptionAdapter().getItems()) {
            // 翻页时需要过滤重复数据
            if (getPageIndex() != 0) {
                SubscribeLoader.removeSubscribed(getSubscriptionAdapter().getItems(), results);
            }
            SubscribeLoader.saveMySubscriptions(source, getPageIndex() == 0);
        }
        return results;
    }

    @Override
    protected HeaderOnlyAdapter<BeanMySubscription, Void> newAdapter() {
        return new SubscriptionAdapter(getRequestManager());
    }

    @Override
    protected boolean hasMoreData(List<BeanMySubscription> list) {
        // Any non-empty page counts as having more, so paging stops only on an empty or null page.
        // This is the exact complement of isEmptyData.
        return list != null && !list.isEmpty();
    }

    @Override
    protected boolean isEmptyData(List<BeanMySubscription> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Reads super.getAdapter(); if this called getAdapter() instead, it would recurse without end
     * through the override above.
     */
    public SubscriptionAdapter getSubscriptionAdapter() {
        return (SubscriptionAdapter) super.getAdapter();
    }

    @Override
    protected void updateAdapter(List<BeanMySubscription> beans) {
        // hasMoreData and isEmptyData are complements, so showAddEntry is reached only when the
        // page is empty but items are already held. For example, 5 held with an empty page gives
        // the add entry, 0 held with an empty page gives the empty guide, and any non-empty page
        // gives the loading footer.
        if ((getSubscriptionAdapter().getItems() == null || getSubscriptionAdapter().getItems().isEmpty())
                && isEmptyData(beans)) {
            getSubscriptionAdapter().showEmptyGuide();
        } else if (hasMoreData(beans)) {
            getSubscriptionAdapter().showFooterLoading();
        } else {
            getSubscriptionAdapter().showAddEntry();
        }
    }

    @Override
    protected boolean shouldUpdateAdapter(boolean first, boolean refresh, List<BeanMySubscription> subscriptions) {
        // Always true, so updateAdapter runs after every load, whether it is the first, a refresh
        // or a later page.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(getString(R.string.t8));
    }

    @Override
    public void onDestroy() {
        // Mirrors both registrations in onCreate; skipping either would leave callbacks pointing
        // at a destroyed fragment.
        getActivity().getContentResolver().unregisterContentObserver(subscriptionObserver);
        AccountModel.removeAccountListener(accountListener);
        super.onDestroy();
    }

    @Override
    protected BaseRequest<List<BeanMySubscription>> createRequest(boolean refresh) {
        GalaxyEventReporter.reportColumnCurrent();
        // The offset is the count of data items already held, or 0 on refresh or before the
        // adapter exists. For example, with 40 items loaded, the next page starts at offset 40 and
        // asks for 20.
        final int offset = refresh || getSubscriptionAdapter() == null ? 0 : getSubscriptionAdapter().getDataCount();
        return SubscribeLoader.requestMySubscriptionPage(offset, 20);
    }

    public List<BeanMySubscription> loadInitialData() {
        return SubscribeLoader.loadLocalMySubscriptions();
    }
}
