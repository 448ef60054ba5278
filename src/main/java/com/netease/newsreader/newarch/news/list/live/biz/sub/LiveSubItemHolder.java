/*
 * Binds one followed host in the live subscription list: name, avatar, follower count, a push-on
 * icon and the host's current or last live show. Tapping the row opens the host's page on its live
 * tab, and tapping the live area opens that live show when the item points to one. bindData
 * handles the host part and then calls bindLiveInfo for the live part. The live area is styled
 * differently for items the list fragment marked as living.
 */
package com.netease.newsreader.newarch.news.list.live.biz.sub;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.live.bean.LiveSubItemBean;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.biz.pushpermission.PushPermissionGuide;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class LiveSubItemHolder extends BaseHolder<LiveSubItemBean> {

    public LiveSubItemHolder(GlideRequestManager requestManager, ViewGroup parent) {
        super(requestManager, parent, R.layout.ol);
    }

    @Override
    public void bindData(LiveSubItemBean data) {
        super.bindData(data);
        String hostName = data.getHostName();
        String hostAvatar = data.getHostAvatar();
        int subsCount = data.getSubsCount();
        final String tid = data.getTid();

        // The row background is re-themed on every bind.
        ThemeManager.getInstance().applyBackground(getItemView(), R.color.i5);

        // Name, avatar and follower count are each set only when the value is present.
        if (!TextUtils.isEmpty(hostName)) {
            TextView hostNameTx = findCachedView(R.id.tg);
            hostNameTx.setText(hostName);
            ThemeManager.getInstance().applyTextColor(hostNameTx, R.color.i6);
        }

        if(!TextUtils.isEmpty(hostAvatar)){
            ((NTESImageView2) findCachedView(R.id.ac3)).loadImage(getGlideRequests(), hostAvatar);
        }

        // A count of 120 is shown as "120" followed by a fixed suffix; a count of zero or below
        // leaves the text view unchanged.
        if (subsCount > 0) {
            TextView hostFans = findCachedView(R.id.arl);
            hostFans.setText(subsCount + "关注");
            ThemeManager.getInstance().applyTextColor(hostFans, R.color.ia);
        }

        // With an empty tid, the click handler is cleared so that a reused view does not keep an
        // earlier item's handler.
        if (!TextUtils.isEmpty(tid)) {
            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsRouter.openSubsSourceWithTab(getContext(), tid, "live");
                }
            });
        } else {
            getItemView().setOnClickListener(null);
        }

        ImageView pushIcon = findCachedView(R.id.a99);
        // The push icon appears only when the item's push switch is 1 and both the server config
        // and the system allow push; in every other case it is hidden.
        if (data.getPushSwitch() == 1 && ServerConfigCache.getInstance().isDingyuePushEnabled() && PushPermissionGuide.getInstance().isSystemPushEnabled()) {
            pushIcon.setVisibility(View.VISIBLE);
            ThemeManager.getInstance().applyImageDrawable(pushIcon, R.drawable.a4j);
        } else {
            pushIcon.setVisibility(View.GONE);
        }

        bindLiveInfo(data);
    }

    private void bindLiveInfo(LiveSubItemBean data) {
        // Final copy, so the click listener below can read the item.
        final LiveSubItemBean bean = data;

        if (!TextUtils.isEmpty(data.getLiveTitle())) {
            TextView liveTitle = findCachedView(R.id.arn);
            liveTitle.setText(data.getLiveTitle());
        }
        // The listener reads the skip id and type at tap time and opens a live page only for a
        // non-empty id with type "live"; any other tap does nothing.
        findCachedView(R.id.arm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String skipId = bean.getSkipId();
                String skipType = bean.getSkipType();
                if(!TextUtils.isEmpty(skipId) && "live".equals(skipType)) {
                    NewsRouter.openLive(getContext(), skipId);
                }
            }
        });

        // Living items show both live badges, text color i8 and background e2. Other items hide
        // the badges and use i_ and e3, so a reused view always gets one full set of styles.
        if (data.isLiving()) {
            findCachedView(R.id.uy).setVisibility(View.VISIBLE);
            findCachedView(R.id.fq).setVisibility(View.VISIBLE);
            ThemeManager.getInstance().applyTextColor((TextView)findCachedView(R.id.arn), R.color.i8);
            ThemeManager.getInstance().applyBackground(findCachedView(R.id.arm), R.drawable.e2);
            ((NTESImageView2)findCachedView(R.id.uy)).loadImageRes(R.drawable.x3);
            ((NTESImageView2)findCachedView(R.id.fq)).loadImageRes(R.drawable.wz);
        } else {
            findCachedView(R.id.uy).setVisibility(View.GONE);
            findCachedView(R.id.fq).setVisibility(View.GONE);
            ThemeManager.getInstance().applyTextColor((TextView)findCachedView(R.id.arn), R.color.i_);
            ThemeManager.getInstance().applyBackground(findCachedView(R.id.arm), R.drawable.e3);
        }
    }
}
