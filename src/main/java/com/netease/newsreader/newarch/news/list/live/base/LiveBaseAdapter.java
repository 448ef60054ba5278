/*
 * Maps each item of a live list to one of four row holders and hands the header row to the owning
 * fragment. getDataViewType picks a type constant from the item's class, and newHolder turns that
 * constant back into a holder, so the two must agree on the same four constants. The double-column
 * and ad classes are tested before the match check. Anything not matched, including a null item,
 * falls through to the room row.
 */
package com.netease.newsreader.newarch.news.list.live.base;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBeanDouble;
import com.netease.newsreader.newarch.news.list.live.holder.LiveAdHolder;
import com.netease.newsreader.newarch.news.list.live.holder.LiveDoubleHolder;
import com.netease.newsreader.newarch.news.list.live.holder.LiveMatchHolder;
import com.netease.newsreader.newarch.news.list.live.holder.LiveRoomHolder;
import com.nt.topline.R;

/**
 * 直播列表适配器：直播间、赛事、双列和广告四种行，头部由列表页提供
 */
public class LiveBaseAdapter extends HeaderOnlyAdapter<IListBean, Object> {

    /**
     * View-type ids written by getDataViewType and read back by newHolder; changing one means
     * changing both switches.
     */
    private static final int TYPE_ROOM = 0;
    private static final int TYPE_MATCH = 1;
    private static final int TYPE_DOUBLE = 2;
    private static final int TYPE_AD = 3;

    /**
     * The header holder comes from here, so each list page supplies its own header row.
     */
    private final BaseLiveListFragment fragment;

    public LiveBaseAdapter(BaseLiveListFragment fragment) {
        super(fragment.getRequestManager());
        this.fragment = fragment;
    }

    @Override
    public int getDataViewType(int dataPosition) {
        IListBean item = getItem(dataPosition);
        if (item instanceof LiveItemBeanDouble) {
            return TYPE_DOUBLE;
        } else if (item instanceof AdItemBean) {
            return TYPE_AD;
        } else if (item instanceof LiveItemBean && ((LiveItemBean) item).getMatch() != null) {
            return TYPE_MATCH;
        }
        return TYPE_ROOM;
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_DOUBLE:
                return new LiveDoubleHolder(requestManager, parent);
            case TYPE_AD:
                return new LiveAdHolder(requestManager, parent, R.layout.live_list_ad_item);
            case TYPE_MATCH:
                return new LiveMatchHolder(requestManager, parent);
            default:
                return new LiveRoomHolder(requestManager, parent, R.layout.live_list_room_item);
        }
    }

    @Override
    public BaseHolder newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        return fragment.createHeaderHolder(requestManager, parent);
    }
}
