/*
 * Chooses a view type from each favorite's skip type and builds the matching holder; the list
 * shows no header. getDataViewType returns 27 for "special", 28 for "comment" and 26 for any other
 * value. newHolder turns those numbers into a simple, comment or tag holder.
 */
package com.netease.nr.biz.pc.favorit.newarch;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.base.view.FloorsView;
import com.netease.nr.biz.pc.favorit.newarch.holder.BaseFavoriteViewHolder;
import com.netease.nr.biz.pc.favorit.newarch.holder.FavoriteCommentViewHolder;
import com.netease.nr.biz.pc.favorit.newarch.holder.FavoriteSimpleViewHolder;
import com.netease.nr.biz.pc.favorit.newarch.holder.FavoriteTagViewHolder;

public class FavoriteAdapter extends HeaderOnlyAdapter<FavoriteBean, Void> {

    public FavoriteAdapter(GlideRequestManager glideRequestManager) {
        super(glideRequestManager);
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager glideRequestManager, ViewGroup parent, int viewType) {
        BaseFavoriteViewHolder holder;
        switch (viewType) {
            case 26:
                holder = new FavoriteTagViewHolder(glideRequestManager, parent);
                break;

            case 27:
                holder = new FavoriteSimpleViewHolder(glideRequestManager, parent);
                break;

            case 28:
                // Each comment holder gets its own new FloorsView.Callback.
                holder = new FavoriteCommentViewHolder(glideRequestManager, parent, new FloorsView.Callback());
                break;

            default:
                holder = new FavoriteTagViewHolder(glideRequestManager, parent);
                break;
        }
        return holder;
    }

    @Override
    public int getDataViewType(int position) {
        // A null item defers to the superclass, so that its view type comes from there instead of
        // from a skip type.
        FavoriteBean bean = getItem(position);
        if (bean == null) {
            return super.getDataViewType(position);
        }

        // For example, a bean with skip type "doc" falls through to default, gets 26 and is shown
        // by a FavoriteTagViewHolder.
        switch (bean.getSkipType()) {
            case "special":
                return 27;

            case "comment":
                return 28;

            default:
                return 26;
        }
    }

    @Override
    public boolean hasHeader() {
        return false;
    }
}
