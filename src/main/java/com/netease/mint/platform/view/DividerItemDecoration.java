/*
 * Draws a solid divider after every RecyclerView child. getItemOffsets reserves dividerHeight
 * pixels below each item (orientation 1) or to its right. onDraw paints a rectangle of the same
 * thickness into that gap, so both methods must use the same orientation test and height.
 */
package com.netease.mint.platform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.mint.platform.R;

/**
 * 列表项之间的分隔线；orientation 1 为竖向列表（横线），0 为横向列表（竖线）
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int orientation;
    /**
     * Thickness in pixels, used both for the reserved gap and for the drawn rectangle.
     */
    private int dividerHeight = 1;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(context.getResources().getColor(R.color.mint_divider));
    }

    public void setDividerHeight(int height) {
        dividerHeight = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any value other than 1 is treated as a horizontal list.
        if (orientation == 1) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 1) {
                // Spans the list's width inside its padding, starts at the child's bottom edge,
                // and is drawn after the last child as well.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + dividerHeight, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + dividerHeight,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
