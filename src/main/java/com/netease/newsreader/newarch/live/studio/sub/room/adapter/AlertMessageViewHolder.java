/*
 * Binds a room banner into the header shown before a live starts: the name from the banner's
 * subtitle, a formatted start time taken from its link url, and the alert button, which receives
 * the whole banner. Text colours and the background are themed again on every bind.
 */
package com.netease.newsreader.newarch.live.studio.sub.room.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveTextUtils;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomBannerInfo;
import com.netease.newsreader.newarch.live.studio.widget.LiveAlertButton;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 未开始直播的预告头：名称、开始时间和开播提醒按钮。
 * The banner carries the room id as title, the name as subtitle and the start time as link url.
 */
public class AlertMessageViewHolder extends BaseHolder<RoomBannerInfo> {

    public AlertMessageViewHolder(GlideRequestManager glideRequests, ViewGroup parent) {
        super(glideRequests, parent, R.layout.live_room_alert_header);
    }

    @Override
    public void bindData(RoomBannerInfo data) {
        super.bindData(data);
        // A null banner hides the whole header and returns here, so whatever an earlier bind put
        // in the views stays there, unseen.
        LiveViewUtils.setGone(itemView, data == null);
        if (data == null) {
            return;
        }
        TextView nameText = (TextView) findCachedView(R.id.api);
        LiveViewUtils.setText(nameText, data.getSubtitle());
        ThemeManager.getInstance().applyTextColor(nameText, R.color.h7);

        TextView timeText = (TextView) findCachedView(R.id.g6);
        // The link url is read as the start time and shown as month-day hour:minute. When
        // formatting yields no text, the time line is left empty instead of filling R.string.jp
        // with nothing.
        String datetime = LiveTextUtils.formatChatTime(getContext(), data.getLinkUrl(), "MM-dd HH:mm");
        LiveViewUtils.setText(timeText, LiveValueUtils.hasText(datetime) ? getContext().getString(R.string.jp, datetime) : "");
        ThemeManager.getInstance().applyTextColor(timeText, R.color.h7);

        LiveAlertButton alertButton = (LiveAlertButton) findCachedView(R.id.g7);
        alertButton.setAlertData(data);
        ThemeManager.getInstance().applyBackground(itemView, R.color.h0);
    }
}
