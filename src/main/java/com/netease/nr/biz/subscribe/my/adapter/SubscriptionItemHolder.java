/*
 * Binds one subscribed source into its row: name, formatted publish time, title line, icon and
 * theme colors. A new marker shows while the source's ptime is after its last enter time.
 * updateNewMarker recomputes it after the fragment changes the bean's enter time. A push icon
 * appears only when three separate checks all pass.
 */
package com.netease.nr.biz.subscribe.my.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.BaseRatioImageView;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.biz.pushpermission.PushPermissionGuide;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.nr.biz.subscribe.my.bean.BeanMySubscription;
import com.netease.util.theme.ThemeManager;
import com.netease.util.common.DateUtils2;
import com.nt.topline.R;

public class SubscriptionItemHolder extends BaseHolder<BeanMySubscription> {

    SubscriptionItemHolder(GlideRequestManager glide, ViewGroup parent) {
        super(glide, parent, R.layout.ib);
    }

    @Override
    public void bindData(BeanMySubscription data) {
        // super.bindData must run first, because updateNewMarker reads the bean back through
        // getData.
        super.bindData(data);
        CardView cardView = (CardView) findCachedView(R.id.a96);
        View divider = findCachedView(R.id.dw);
        BaseRatioImageView iconView = (BaseRatioImageView) findCachedView(R.id.ck);
        TextView titleView = (TextView) findCachedView(R.id.cl);
        TextView sourceView = (TextView) findCachedView(R.id.h5);
        ImageView newMarker = (ImageView) findCachedView(R.id.a98);
        TextView timeView = (TextView) findCachedView(R.id.pj);
        ImageView notifyView = (ImageView) findCachedView(R.id.a99);

        String tid = data.getTid();
        titleView.setText(data.getTname());
        ThemeManager.getInstance().applyTextColor(titleView, R.color.pn);

        timeView.setText(DateUtils2.formatTime(data.getPtime()));
        ThemeManager.getInstance().applyTextColor(timeView, R.color.po);

        sourceView.setText(data.getTitle());
        ThemeManager.getInstance().applyTextColor(sourceView, R.color.pm);

        updateNewMarker();

        divider.setVisibility(View.VISIBLE);
        // All three checks must hold: the bean's push switch equals 1, the server config enables
        // it, and system push is allowed. For example, a switch of 1 with system push off still
        // hides the icon.
        if (data.getPushSwitch() == 1 && ServerConfigCache.getInstance().isDingyuePushEnabled()
                && PushPermissionGuide.getInstance().isSystemPushEnabled()) {
            notifyView.setVisibility(View.VISIBLE);
            ThemeManager.getInstance().applyImageDrawable(notifyView, R.drawable.a4j);
        } else {
            notifyView.setVisibility(View.GONE);
        }

        ThemeManager.getInstance().applyBackground(divider, R.drawable.b6);
        // The icon is square (ratio 1), with radius-4 corners and center crop. Its URL comes from
        // resolveIconUrl, using both the tid and the bean's topic icons.
        iconView.setRoundRectRadius(4);
        iconView.setWHRatio(1f);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView.loadImage(SubscribeLoader.resolveIconUrl(tid, data.getTopic_icons()));

        ThemeManager.getInstance().applyImageDrawable(newMarker, R.drawable.e6);
        ThemeManager.getInstance().applyCardBackground(cardView, R.color.u);
    }

    /**
     * The marker is visible only when DateUtils2.isAfter reports ptime later than enter_ptime. The
     * fragment sets enter_ptime to ptime on open and then calls this method, so the row updates in
     * place.
     */
    public void updateNewMarker() {
        // Reads the bean through getData, so this must not run before the first bind.
        String enterPtime = getData().getEnter_ptime();
        String ptime = getData().getPtime();
        findCachedView(R.id.a98).setVisibility((DateUtils2.isAfter(ptime, enterPtime) ? View.VISIBLE : View.GONE));
    }

}
