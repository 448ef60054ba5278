/*
 * Chat-room row. After RoomItemHolder binds the shared message content, it adds the sender's
 * avatar, the first expression image and the side tag, hiding the expression and the tag when they
 * have no text. bindExtra then themes the tag.
 */
package com.netease.newsreader.newarch.live.studio.sub.room.adapter;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 聊天室消息：头像、阵营标签和表情，其余内容同直播消息
 */
public class TextMessageViewHolder extends RoomItemHolder {

    public TextMessageViewHolder(GlideRequestManager glideRequests, ViewGroup parent) {
        super(glideRequests, parent, R.layout.live_room_chat_item);
    }

    @Override
    protected void bindContent(@NonNull RoomItemData data) {
        super.bindContent(data);
        NTESImageView2 avatarView = (NTESImageView2) findCachedView(R.id.ap6);
        avatarView.loadImage(getGlideRequests(), data.getUserAvatar());

        String expressionUrl = getExpressionUrl(data);
        NTESImageView2 expressionView = (NTESImageView2) findCachedView(R.id.live_chat_expression);
        expressionView.loadImage(getGlideRequests(), expressionUrl);
        // The expression image is loaded even for a null url, and the view is then hidden by the
        // same hasText rule that the tag below follows.
        LiveViewUtils.setGone(expressionView, !LiveValueUtils.hasText(expressionUrl));

        TextView tagView = (TextView) findCachedView(R.id.apu);
        LiveViewUtils.setText(tagView, data.getPkTag());
        LiveViewUtils.setGone(tagView, !LiveValueUtils.hasText(data.getPkTag()));
    }

    @Override
    protected void bindExtra() {
        super.bindExtra();
        // Runs after super.bindExtra, so this colour wins over any colour the parent sets on the
        // tag.
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.apu), R.color.xv);
    }
}
