/*
 * Adds a fixed gap below each RecyclerView item, sized from a dimension resource and replaceable
 * through setSpacing. When skipFirst is set, the item at adapter position 0 gets no gap.
 */
package com.netease.newsreader.newarch.news.list.live.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nt.topline.R;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public boolean skipFirst;

    public ItemSpacingDecoration(Context context, boolean skipFirst) {
        spacing = (int) context.getResources().getDimension(R.dimen.ga);
        this.skipFirst = skipFirst;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
        if (skipFirst) {
            // getAdapterPosition returns NO_POSITION (-1) for an item that is not yet bound to a
            // position, which is not 0, so such an item keeps its gap.
            int position = parent.getChildViewHolder(view).getAdapterPosition();
            if (position == 0) {
                outRect.bottom = 0;
            }
        }
    }
}
