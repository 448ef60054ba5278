/*
 * Binds a special-topic card whose button shows and changes push subscription state. On bind, the
 * button is marked selected only when both system push and the topic's own push are on. A tap then
 * does one of two things: it forwards the holder to the primary pager as event 1020, or, when the
 * button is unselected and system push is off, it hands off to PushPermissionGuide. Theme colors
 * and backgrounds are reapplied on every bind, whether or not the button view exists.
 */
package com.netease.newsreader.newarch.news.special.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.news.special.SpecialListHelper;
import com.netease.newsreader.newarch.news.special.bean.SpecialCommonBean;
import com.netease.nr.biz.pushpermission.PushPermissionGuide;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class SpecialFollowHolder extends BaseItemHolder<SpecialCommonBean> {

    public SpecialFollowHolder(GlideRequestManager glideRequests, ViewGroup parent) {
        super(glideRequests, parent, R.layout.bv);
    }

    @Override
    public void bindData(SpecialCommonBean data) {
        super.bindData(data);
        itemView.setEnabled(false);
        final TextView button = findCachedView(R.id.j3);
        if (button != null) {
            // Both flags are read once per bind and captured by the click listener below, so a
            // change in settings shows only after the next bind.
            final boolean systemPushEnabled = PushPermissionGuide.getInstance().isSystemPushEnabled();
            final boolean specialPushEnabled = SpecialListHelper.isSpecialPushEnabled(data.getSpecialId());
            button.setSelected(systemPushEnabled && specialPushEnabled);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only when the button is unselected and system push was off at bind time does
                    // the tap go to the permission guide instead of the pager.
                    if (button.isSelected() || systemPushEnabled) {
                        if (getPrimaryPager() != null) {
                            getPrimaryPager().onItemBind(SpecialFollowHolder.this, 1020);
                        }
                    } else {
                        PushPermissionGuide.getInstance().onTopicCollect(getContext());
                    }
                }
            });
        }
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.j2), R.color.kp);
        ThemeManager.getInstance().applyBackground((View) button, R.drawable.hm);

        NewsItemViewBinder.applyDefaultBackground(findCachedView(R.id.ee));
    }
}
