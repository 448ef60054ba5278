/*
 * Supplies the coupon list's rows: HeaderOnlyAdapter keeps the coupon items, typed with no header
 * data, and each new row is a CouponViewHolder that shares the fragment's Glide manager.
 */
package com.netease.nr.biz.pc.wallet.coupon;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;

/**
 * 优惠券列表
 */

public class CouponAdapter extends HeaderOnlyAdapter<CouponBean.DataBean.CouponsBean, Void> {

    public CouponAdapter(GlideRequestManager glideRequestManager) {
        super(glideRequestManager);
    }
    /**
     * viewType is not read, so every row is a CouponViewHolder.
     */
    @Override
    public BaseHolder newHolder(GlideRequestManager glideRequestManager, ViewGroup parent, int viewType) {
        CouponViewHolder holder = new CouponViewHolder(glideRequestManager,parent);
        return holder;
    }
}
