/*
 * Row holder that looks up each child view by id once and then reuses it, and loads image URLs
 * into CustomDraweeView children.
 */
package com.netease.mint.platform.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.netease.mint.platform.fresco.CustomDraweeView;

/**
 * 列表项的 ViewHolder，按 id 缓存子 View
 */
public class AvatarViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public AvatarViewHolder(View itemView) {
        super(itemView);
    }

    public View getConvertView() {
        return itemView;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // A missing view stores null, which SparseArray.get returns just as it does for an
            // absent key, so the lookup repeats on each call.
            views.put(id, view);
        }
        return view;
    }

    /** Loads the image into the CustomDraweeView with the id, sized in dp. */
    public void setImage(int id, String url, int widthDp, int heightDp) {
        View view = getView(id);
        // Any other view type, or a null url, is skipped silently.
        if (view instanceof CustomDraweeView && url != null) {
            ((CustomDraweeView) view).loadImageUrl(CustomDraweeView.getThumbnailUrl(url, widthDp, heightDp));
        }
    }
}
