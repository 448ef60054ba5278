/*
 * Draws a coloured bar under each visible child of a RecyclerView and reserves that same height
 * below every item. The colour and the height come from resources when the object is built. The
 * padding setters narrow the bar from the left and right, and onThemeChanged switches the paint
 * between the day and night colours.
 */
package com.netease.nr.biz.pc.favorit.newarch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class DividerDecoration extends RecyclerView.ItemDecoration{

    /**
     * The only paint used by onDraw, so setting its colour changes every divider drawn afterwards.
     */
    private Paint paint;
    private int dividerHeight;
    /**
     * Both paddings start at 0, so the bar spans the parent's full inner width until a setter is
     * called.
     */
    private int leftPadding;
    private int rightPadding;
    private Context context;

    public DividerDecoration(@NonNull Context context) {
        this.context = context;
        this.paint = new Paint();
        this.paint.setColor(context.getResources().getColor(R.color.ej));

        this.dividerHeight = (int) context.getResources().getDimension(R.dimen.fv);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This applies to every item, the last one included, so the list always has dividerHeight
        // of space below its final row.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int left = parent.getPaddingLeft() + leftPadding;
        final int right = parent.getWidth() - parent.getPaddingRight() - rightPadding;

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The bar starts at the child's bottom edge and fills exactly the gap that
            // getItemOffsets reserved.
            final int top = child.getBottom();
            final int bottom = top + dividerHeight;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }


    /**
     * Only the paint colour changes here; bars already on screen keep their old colour until the
     * next draw pass.
     */
    public void onThemeChanged(ThemeManager manager) {
        if (manager.isNightMode()) {
            this.paint.setColor(context.getResources().getColor(R.color.night_ej));
        } else {
            this.paint.setColor(context.getResources().getColor(R.color.ej));
        }
    }
}
