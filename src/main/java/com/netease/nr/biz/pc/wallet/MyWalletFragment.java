/*
 * Shows the wallet screen: a three-column grid of wallet items plus two fixed entries, one that
 * fetches wallet-account fields and opens the payment SDK, and one that opens the coupon list. The
 * grid is filled from a request built in createRequest, whose parser caches the raw bean under
 * "wallet_list", filters it, and on a refresh handleResponse hands the list to the adapter. The
 * local path (loadLocal, then onLocalResponse and showWalletItems) reads that cached bean and
 * filters it again, so both paths apply the same rules. Taps on grid cells reach onClick through
 * the entity each cell carries as its view tag.
 */
package com.netease.nr.biz.pc.wallet;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.core.BizType;
import com.netease.epay.sdk.util.IntentUtil;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.BaseRequestFragment;
import com.netease.newsreader.newarch.base.cache.CacheStrategy;
import com.netease.newsreader.newarch.base.cache.KeyedCacheItem;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.biz.pc.wallet.bean.WalletItemBean;
import com.netease.nr.biz.pc.wallet.coupon.CouponListFragment;
import com.netease.nr.biz.pc.wallet.epay.EpayHelper;
import com.netease.util.clipboard.UrlUtils;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class MyWalletFragment extends BaseRequestFragment implements View.OnClickListener, EpayHelper.WalletAccountCallback {
    /**
     * Created in initViews and null before that, which is why both display paths check it before
     * setting items.
     */
    private WalletItemAdapter walletAdapter;
    /**
     * The latest wallet-account request; a new tap cancels and replaces it, so a task started by
     * an earlier tap is cancelled before the next one starts.
     */
    private EpayHelper.WalletAccountTask epayPayment;

    @Override
    protected void onResponse(boolean refresh, boolean empty, Object data) {
        // The cast holds because the parser in createRequest returns either a WalletItemBean or
        // null.
        handleResponse(refresh, empty, (WalletItemBean) data);
    }

    @Override
    public Object loadLocal() {
        return getLocalWalletBean();
    }

    @Override
    public void onLocalResponse(Object data) {
        showWalletItems((WalletItemBean) data);
    }

    /**
     * Reads the bean stored under "wallet_list"; that copy was saved before filterItems ran, so it
     * is filtered here as the network response is.
     */
    public WalletItemBean getLocalWalletBean() {
        WalletItemBean data = WalletItemStore.loadCached();
        WalletItemStore.filterItems(data);
        return data;
    }

    public void showWalletItems(WalletItemBean data) {
        super.onLocalResponse(data);
        // A null or empty list leaves the adapter's current items on screen rather than clearing
        // the grid.
        if (walletAdapter != null && data != null && data.getWallet_itemList() != null && !data.getWallet_itemList().isEmpty()) {
            walletAdapter.setItems(data.getWallet_itemList());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mc;
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        RecyclerView recycler = (RecyclerView) root.findViewById(R.id.akv);
        // Three columns, matching the adapter, which pads its item count up to a multiple of 3.
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 3);
        recycler.setLayoutManager(glm);
        // The fragment is the click listener for every item cell, and onClick's last branch
        // handles those taps.
        walletAdapter = new WalletItemAdapter(this);
        recycler.setAdapter(walletAdapter);
        root.findViewById(R.id.akp).setOnClickListener(this);
        root.findViewById(R.id.aks).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(getString(R.string.p3));
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager tm, View body) {
        super.applyTheme(tm, body);
        // The body view may be null, and then only the base theming runs.
        if (body != null) {
            tm.applyBackground(body.findViewById(R.id.akp), R.drawable.iu);
            tm.applyBackground(body.findViewById(R.id.aks), R.drawable.iu);
            tm.applyBackground(body.findViewById(R.id.ee), R.color.mx);
            tm.applyBackground(body.findViewById(R.id.akq), R.drawable.a6s);
            tm.applyBackground(body.findViewById(R.id.akt), R.drawable.a6v);
            TextView walletTitle = (TextView) body.findViewById(R.id.akr);
            tm.applyTextColor(walletTitle, R.color.w5);
            TextView couponTitle = (TextView) body.findViewById(R.id.aku);
            tm.applyTextColor(couponTitle, R.color.w5);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.akp) { // 钱包账户
            // Cancelling the pending task first means that after rapid taps only the newest
            // request is left running.
            if (epayPayment != null) {
                epayPayment.cancelRequest();
                epayPayment = null;
            }
            // The tag argument is empty here, and onWalletAccount does not read it.
            epayPayment = new EpayHelper.WalletAccountTask(getContext(), this, "");
            epayPayment.requestWalletAccount();
            GalaxyEventReporter.trackWalletEntryClick("钱包账户");
        } else if (v.getId() == R.id.aks) { // 优惠券
            startActivity(FragmentIntentFactory.createIntent(getActivity(), CouponListFragment.class.getName(), CouponListFragment.class.getSimpleName(), null));
            GalaxyEventReporter.trackWalletEntryClick("优惠券");
        } else {
            // Only real item cells get a listener and an entity tag from the adapter; the null
            // check still covers a view whose tag is unset.
            WalletItemBean.WalletItemListEntity entity = (WalletItemBean.WalletItemListEntity) v.getTag();
            if (entity != null) {
                String title = entity.getTitle();
                String url = entity.getUrl();
                String id = entity.getId();
                if (!TextUtils.isEmpty(url)) {
                    // The web fallback, the badge clearing and the click tracking all run only
                    // when UrlUtils.openUrl reports that it did not handle the URL.
                    if (!UrlUtils.openUrl(getActivity(), url)) {
                        // 红包角标
                        if ("wdhb".equals(id)) {
                            // Clearing the flag and then notifying makes onBindViewHolder hide the
                            // red-envelope item's dot on the next bind.
                            ConfigDefault.setSpEnvelopeDot(false);
                            walletAdapter.notifyDataSetChanged();
                        }
                        // 抽奖角标
                        if ("cj".equals(id)) {
                            ConfigDefault.setSpLotteryDot(false);
                            walletAdapter.notifyDataSetChanged();
                        }
                        // 清空集卡请求数据
                        if ("jkdj".equals(id)) {
                            // Stores an empty string so that the collect-card request data is
                            // cleared before its page opens.
                            ConfigDefault.setCollectCardRequestData("");
                        }
                        NewsRouter.openWebWithTitle(getActivity(), url, title);
                        GalaxyEventReporter.trackWalletEntryClick(title);
                    }
                }
            }
        }
    }

    @Override
    public void onWalletAccount(WalletAccountBean.DataBean data, String tag) {
        // Passes the fetched platform fields on and opens the SDK's wallet; the tag argument is
        // not used.
        EpayHelper.submitPlatformSign(getActivity(), data);
        // The SDK is started only when the fragment is still attached to an activity and data
        // arrived; submitPlatformSign above runs in either case.
        if (getActivity() != null && data != null) {
            // The business type is set on the SDK's shared static state before the start call.
            BizState.bizType = BizType.GET_BALANCE;
            IntentUtil.start(getActivity());
        }
    }

    @Override
    protected BaseRequest<WalletItemBean> createRequest(boolean refresh) {
        // The wallet list is requested with no parameters; the parser turns an empty body into a
        // null bean.
        return new ApiRequest<>(
                RequestFactory.get(ApiUrls.walletListUrl, (List) null),
                new ResponseParser() {
                    @Override
                    public Object parse(String string) {
                        return convert(string);
                    }

                    public WalletItemBean convert(String body) {
                        WalletItemBean bean;
                        if (TextUtils.isEmpty(body)) {
                            bean = null;
                        } else {
                            // Saving before filterItems keeps the cache unfiltered, so rules such
                            // as the lottery shield are checked again against the current state
                            // each time the cache is loaded.
                            bean = JsonUtils.fromJson(body, WalletItemBean.class);
                            // The raw bean is cached before filtering; loadLocal filters it
                            // when it reads it.
                            com.netease.newsreader.framework.cache.ObjectCache.save(BaseApplication.getInstance(), "wallet_list", bean);
                            WalletItemStore.filterItems(bean);
                        }
                        return bean;
                    }
                });
    }

    protected void handleResponse(boolean refresh, boolean empty, WalletItemBean data) {
        super.onResponse(refresh, empty, data);
        // Only refresh responses replace the grid's items; any response still goes through the
        // base handling above first.
        if (refresh && walletAdapter != null && data != null && data.getWallet_itemList() != null && !data.getWallet_itemList().isEmpty()) {
            walletAdapter.setItems(data.getWallet_itemList());
        }
    }

    @Override
    protected CacheStrategy createCacheStrategy(String key) {
        return new KeyedCacheItem(key, 0);
    }
}
