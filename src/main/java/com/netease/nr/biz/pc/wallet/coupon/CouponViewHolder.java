/*
 * Fills one coupon row from a coupon item: the logo, then the name, target, source and expiry-date
 * texts, then colours chosen by whether the coupon has expired. Views are looked up with
 * findCachedView. The theme is applied again on every bind, so a reused row takes the colours of
 * its new coupon.
 */
package com.netease.nr.biz.pc.wallet.coupon;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 优惠券列表项
 */

public class CouponViewHolder extends BaseHolder<CouponBean.DataBean.CouponsBean> {

    /**
     * Hands layout ae and the parent to BaseHolder, along with the Glide manager used later for
     * the logo.
     */
    public CouponViewHolder(GlideRequestManager glideRequestManager, ViewGroup parent) {
        super(glideRequestManager,parent, R.layout.ae);
    }

    @Override
    public void bindData(CouponBean.DataBean.CouponsBean data) {
        super.bindData(data);
        // A null item skips every update, so the row keeps whatever it showed before.
        if (data != null) {
            String logo = data.getLogo();
            // An empty logo skips the image load and leaves the image view as it was.
            if (!TextUtils.isEmpty(logo)) {
                NTESImageView2 imageView = (NTESImageView2) findCachedView(R.id.en);
                imageView.loadImage(logo);
            }

            TextView name = (TextView) findCachedView(R.id.eo);
            name.setText(data.getName());

            TextView content = (TextView) findCachedView(R.id.ep);
            content.setText(data.getTarget());

            TextView source = (TextView) findCachedView(R.id.eq);
            source.setText(data.getSource());

            TextView date = (TextView) findCachedView(R.id.er);
            date.setText(data.getExpire_date());

            // The item background is set in both states. The expired branch uses one colour set
            // for the four texts, while the other branch uses a second set and also themes view em
            // with drawable t4, which the expired branch leaves untouched.
            ThemeManager.getInstance().applyBackground(findCachedView(R.id.ee), R.color.dn);
            if (data.isExpired()) {
                ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.eo), R.color.dr);
                ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.ep), R.color.dq);
                ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.eq), R.color.dp);
                ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.er), 2131624098);
            } else {
                ThemeManager.getInstance().applyBackground(findCachedView(R.id.em), R.drawable.t4);
                ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.eo), R.color.du);

                ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.ep), R.color.dt);

                ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.eq), R.color.ds);
                ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.er), R.color.dm);
            }
        }
    }
}
