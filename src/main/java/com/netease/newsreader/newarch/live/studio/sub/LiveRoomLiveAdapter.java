/*
 * Adapter for live text items that picks a holder for each item by whether it is live data. It
 * allows a header only when footer data is set and never shows a footer.
 */
package com.netease.newsreader.newarch.live.studio.sub;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;
import com.netease.newsreader.newarch.live.studio.sub.room.adapter.RoomTimedItemHolder;
import com.netease.newsreader.newarch.live.studio.sub.room.adapter.TextMessageViewHolder;

public class LiveRoomLiveAdapter<HD> extends HeaderOnlyAdapter<RoomItemData, HD> {

    public LiveRoomLiveAdapter(GlideRequestManager requestManager) {
        super(requestManager);
    }

    // view types: 200 live item, 203 text message
    @Override
    public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        switch (viewType) {
            case 200:
                // Uses the timed holder with its flag set to true; the top adapter passes false.
                return new RoomTimedItemHolder(getRequestManager(), parent, true);
            case 203:
                return new TextMessageViewHolder(getRequestManager(), parent);
            default:
                // Unknown view types fall back to the text message holder.
                return new TextMessageViewHolder(getRequestManager(), parent);
        }
    }

    @Override
    public int getDataViewType(int position) {
        RoomItemData liveItemData = getItems().get(position);
        // Returns 200 for live data and 203 for anything else.
        switch (liveItemData.isLiveData() ? 200 : 203) {
            case 200:
                return 200;
        }
        return 203;
    }

    @Override
    public boolean hasHeader() {
        // The header depends on footer data being present, not on header data.
        return getFooterData() != null;
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    public void hideFooter() {
        super.hideFooter();
        // Redraws the whole list so that the hidden footer takes effect at once.
        notifyDataSetChanged();
    }
}
