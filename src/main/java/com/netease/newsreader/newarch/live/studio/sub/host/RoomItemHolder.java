/*
 * Binds one chat row: the avatar image with a placeholder, the user name and the message text,
 * with theme colors and background applied on every bind.
 */
package com.netease.newsreader.newarch.live.studio.sub.host;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class RoomItemHolder extends BaseHolder<RoomItemData> {
    public RoomItemHolder(GlideRequestManager manager, ViewGroup parent) {
        super(manager, parent, R.layout.nr);
    }

    /**
     * Does nothing for null data, so a recycled row keeps its previous content. Colors and
     * background are reapplied on each bind so a reused row follows the current theme.
     */
    @Override
    public void bindData(RoomItemData data) {
        super.bindData(data);

        if (LiveValueUtils.isNotNull(data)) {
            NTESImageView2 imageView = (NTESImageView2) findCachedView(R.id.ap6);
            // The placeholder is set before loading so it shows while the avatar image is loading.
            imageView.setPlaceholderSrc(R.drawable.q3);
            imageView.loadImage(getGlideRequests(), data.getUserAvatar());

            TextView textView = (TextView) findCachedView(R.id.ap8);
            LiveViewUtils.setText(textView, data.getUserName());
            ThemeManager.getInstance().applyTextColor(textView, R.color.hb);

            textView = (TextView) findCachedView(R.id.ap9);
            LiveViewUtils.setText(textView, data.getMessage());
            ThemeManager.getInstance().applyTextColor(textView, R.color.hb);

            ThemeManager.getInstance().applyBackground(findCachedView(R.id.ap7), R.drawable.us);
        }
    }
}
