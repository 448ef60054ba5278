/*
 * Draws stacked floor backgrounds behind a comment item: setFloorDrawables stores two drawables
 * and a list of edge offsets, and dispatchDraw paints one drawable per offset around the first
 * child before the children are drawn on top.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 *
 * 绘制跟贴的楼层背景
 */

public class CommentItemFloorLayout extends FrameLayout {

    // 默认楼层的drawable
    private Drawable floorDrawable;
    // 一楼的楼层drawable
    private Drawable firstFloorDrawable;
    // 绘制drawable的areas(left, top, right, bottom)
    private List<int[]> floorBounds;

    public CommentItemFloorLayout(Context context) {
        super(context);
    }

    public CommentItemFloorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * invalidate makes the new floors appear on the next frame; drawing happens only when both
     * drawables are set and the list is non-empty.
     */
    public void setFloorDrawables(Drawable floorDrawable, Drawable firstFloorDrawable, List<int[]> floorBounds) {
        this.floorDrawable = floorDrawable;
        this.firstFloorDrawable = firstFloorDrawable;
        this.floorBounds = floorBounds;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        if (floorDrawable != null && firstFloorDrawable != null && floorBounds != null && !floorBounds.isEmpty()) {

            // Requires at least one child whenever floors are set; only the first child's box is
            // used.
            View contentView = getChildAt(0);

            int l = contentView.getLeft();
            int t = contentView.getTop();
            int r = contentView.getRight();
            int b = contentView.getBottom();

            int paddingL = contentView.getPaddingLeft();
            int paddingT = contentView.getPaddingTop();
            int paddingR = contentView.getPaddingRight();

            Drawable drawable;

            int size = floorBounds.size();

            int[] bounds;
            for (int i = 0; i < size; i++) {

                bounds = floorBounds.get(i);

                drawable = i == 0 ? firstFloorDrawable : floorDrawable;

                // Each int[] pushes the edges out from the child's padded box, except bottom,
                // which starts from the outer edge: child (0,0,100,50), padding 10,10,10 and
                // offsets {4,4,4,4} give (6,6,94,54). Later entries are drawn over earlier ones.
                drawable.setBounds(
                        l + paddingL - bounds[0],
                        t + paddingT - bounds[1],
                        r - paddingR + bounds[2],
                        b + bounds[3]);

                drawable.draw(canvas);
            }
        }

        super.dispatchDraw(canvas);
    }
}
