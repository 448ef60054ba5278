/*
 * Adapter for the room's top list. Items marked as top get a collapsible holder, and every other
 * item gets a timed item holder with its flag set to false.
 */
package com.netease.newsreader.newarch.live.studio.sub;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;
import com.netease.newsreader.newarch.live.studio.sub.room.adapter.RoomCollapsibleHolder;
import com.netease.newsreader.newarch.live.studio.sub.room.adapter.RoomTimedItemHolder;

public class LiveRoomTopAdapter<HD> extends HeaderOnlyAdapter<RoomItemData, HD> {

    public LiveRoomTopAdapter(GlideRequestManager requestManager) {
        super(requestManager);
    }

    // view types: 200 live item, 201 top item, 202 no holder
    @Override
    public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        switch (viewType) {
            case 200:
                return new RoomTimedItemHolder(getRequestManager(), parent, false);
            case 201:
                return new RoomCollapsibleHolder(getRequestManager(), parent);
            case 202:
                // getDataViewType here returns only 200 or 201, so this null holder is reached
                // only through other view type sources.
                return null;
            default:
                return new RoomTimedItemHolder(getRequestManager(), parent, false);
        }
    }

    @Override
    public int getDataViewType(int position) {
        RoomItemData liveItemData = getItems().get(position);
        // Each position is mapped from its item's top flag to 201 or 200.
        return liveItemData.isTop() ? 201 : 200;
    }
}
