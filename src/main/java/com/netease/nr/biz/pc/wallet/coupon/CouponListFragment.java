/*
 * Shows a paged list of coupons fetched from the server and opens a coupon's detail web page.
 * BaseRequestListFragment drives the flow. createRequest builds a page request whose JSON response
 * is parsed into a CouponBean. isEmptyData, hasMoreData and onAdapterDataReady then inspect that
 * bean, and CouponAdapter renders its coupon list. hasCoupons is the one test for usable data,
 * shared by the empty check and by appendCoupons.
 */
package com.netease.nr.biz.pc.wallet.coupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.CommonRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.nt.topline.R;

/**
 * 优惠券
 */

public class CouponListFragment extends BaseRequestListFragment {

    /**
     * A bean counts as empty when it, its data block or its coupon list is null, or when the list
     * has no entries.
     */
    @Override
    protected boolean isEmptyData(Object data) {
        return !hasCoupons((CouponBean) data);
    }

    /**
     * The paging decision is left to hasMorePages, which compares the items served so far against
     * the server's total.
     */
    @Override
    protected boolean hasMoreData(Object data) {
        return hasMorePages((CouponBean) data);
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object data, boolean addFromFirstPoistion, boolean isCache) {
        appendCoupons(adapter, (CouponBean) data, addFromFirstPoistion, isCache);
    }

    /**
     * getLocalBean returns null, so no locally stored coupons are supplied.
     */
    @Override
    public Object loadLocal() {
        return getLocalBean();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActionBarTitle(BaseApplication.getInstance().getString(R.string.a1m));
    }

    public CouponBean getLocalBean() {
        return null;
    }


    @Override
    protected BaseRequest<CouponBean> createRequest(boolean isFirstIn) {
        // Asks for the page after the current index, with 20 coupons per page; with getPageIndex()
        // at 0, for example, it requests page 1.
        RequestInfo requestInfo = RequestFactory2.createCouponListRequest(getPageIndex() + 1, getPageSize());
        // The parser turns the raw response text into a CouponBean with Gson; the TypeToken
        // carries the generic type to JsonUtils.
        CommonRequest<CouponBean> request = new CommonRequest<>(requestInfo, new ResponseParser() {
            @Override
            public Object parse(String response) {
                return parseCouponBean(response);
            }

            public CouponBean parseCouponBean(String response) {
                com.google.gson.reflect.TypeToken<CouponBean> type = new TypeToken<CouponBean>() {
                };
                CouponBean bean = JsonUtils.fromJson(response, type);
                return bean;
            }
        });
        return request;
    }

    private int getPageSize() {
        int count = 20;
        return count;
    }


    /**
     * A page is added only when it holds at least one coupon, so an empty or null page leaves the
     * adapter unchanged; addFromFirstPoistion goes straight to setItems.
     */
    protected void appendCoupons(HeaderOnlyAdapter<CouponBean.DataBean.CouponsBean, Void> adapter, CouponBean data, boolean addFromFirstPoistion, boolean isCache) {
        if (hasCoupons(data)) {
            adapter.setItems(data.getData().getCoupons(), addFromFirstPoistion);
        }
    }


    /**
     * Each call forwards to openCouponDetail, which runs the base handling and then opens the
     * coupon's web page.
     */
    @Override
    public void onItemBound(BaseHolder holder, Object item) {
        openCouponDetail(holder, (CouponBean.DataBean.CouponsBean) item);
    }

    public void openCouponDetail(BaseHolder<CouponBean.DataBean.CouponsBean> holder, CouponBean.DataBean.CouponsBean coupon) {
        super.onItemBound(holder, coupon);
        // A null coupon or a blank detail_page_url leaves url empty, so no page is opened.
        String url = null;
        if (coupon != null) {
            url = coupon.getDetail_page_url();
        }
        if (!TextUtils.isEmpty(url)) {
            NewsRouter.openWeb(getActivity(), url);
        }

    }


    @Override
    protected HeaderOnlyAdapter<CouponBean.DataBean.CouponsBean, Void> newAdapter() {
        return new CouponAdapter(getRequestManager());
    }

    /**
     * There is another page while page * page_size is below count. For example, page 2 of size 20
     * with count 45 gives 40 < 45, so true, while page 3 gives 60, so false. A null bean or data
     * block means no more pages.
     */
    protected boolean hasMorePages(CouponBean data) {
        boolean hasNext = false;
        if (data != null) {
            CouponBean.DataBean dataBean = data.getData();
            if (dataBean != null) {
                int count = dataBean.getCount();
                int page_size = dataBean.getPage_size();
                int page = dataBean.getPage();
                int index = page * page_size;
                if (index < count) {
                    hasNext = true;
                }
            }
        }
        return hasNext;
    }

    protected boolean hasCoupons(CouponBean data) {
        return data != null && data.getData() != null
                && data.getData().getCoupons() != null && !data.getData().getCoupons().isEmpty();
    }


    @Override
    protected ViewStubHolder createStateView(View root) {
        // Retry reloads from the network with loadNetData(true), onBound applies the themed
        // drawable to the state view's image each time it is bound, and onInflated does nothing.
        ViewStubHolder.ViewStubListener listener = new ViewStubHolder.ViewStubListener() {
            @Override
            public void onRetry() {
                loadNetData(true);
            }

            @Override
            public void onInflated(View inflated) {

            }

            @Override
            public void onBound(View view) {
                ImageView imageView = (ImageView) view.findViewById(R.id.el);
                getThemeManager().applyImageDrawable(imageView, R.drawable.t3);
            }
        };
        ViewStubHolder holder = new ViewStubHolder(root, R.id.kh,
                R.layout.ad, listener);
        return holder;
    }
}
