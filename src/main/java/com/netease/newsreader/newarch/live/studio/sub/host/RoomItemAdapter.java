/*
 * Adapter for the live tab chat list that builds a RoomItemHolder for every item row and reports a
 * header only while footer data is set.
 */
package com.netease.newsreader.newarch.live.studio.sub.host;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;

/**
 * 房间页中的Tab页项
 */

public class RoomItemAdapter extends HeaderOnlyAdapter<RoomItemData, Integer> {
    public RoomItemAdapter(GlideRequestManager manager) {
        super(manager);
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager manager, ViewGroup parent, int type) {
        return new RoomItemHolder(manager, parent);
    }

    /**
     * The header slot depends on footer data, while the footer itself is never shown.
     */
    @Override
    public boolean hasHeader() {
        return getFooterData() != null;
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    public void hideFooter() {
        super.hideFooter();
        notifyDataSetChanged();
    }
}
