/*
 * Reserves and paints a band below each RecyclerView item. Adapter position 0 and one configurable
 * excluded position get a tall header-colored band; every other item gets a thinner divider that
 * is inset from the left. getItemOffsets reserves the space and onDraw paints into it using the
 * same position test, so the two must change together. Colors come from resources, and applyTheme
 * switches them between the day set and the night set. The thin divider is painted only after
 * setShowDivider(true), but its space is reserved either way.
 */
package com.netease.newsreader.newarch.news.list.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class LiveDividerDecoration extends RecyclerView.ItemDecoration {

    private int headerHeight;
    private int dividerHeight;
    private int dividerInset;
    private Paint headerPaint;
    private Paint dividerPaint;
    /**
     * Defaults to 0, which is the first item anyway, so until setExcludedPosition is called only
     * position 0 gets the header band.
     */
    private int excludedPosition;
    private boolean showDivider;
    /**
     * Kept so that applyTheme can read the color resources again when the theme changes.
     */
    private Context context;

    public LiveDividerDecoration(Context context) {
        headerHeight = (int) context.getResources().getDimension(R.dimen.gq);
        dividerHeight = (int) context.getResources().getDimension(R.dimen.gr);
        dividerInset = (int) context.getResources().getDimension(R.dimen.gs);
        this.context = context;
        headerPaint = new Paint();
        headerPaint.setColor(context.getResources().getColor(R.color.hz));
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.i0));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        // Every other item gets dividerHeight of space even while showDivider is false, which
        // leaves a gap that this decoration does not paint.
        if (position == 0 || position == excludedPosition) {
            outRect.bottom = headerHeight;
        } else {
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }

    private void drawDividers(Canvas c, RecyclerView parent) {
        int paddingLeft = parent.getPaddingLeft();
        // Despite its name, this is the x coordinate of the right edge: the parent width minus its
        // right padding, for example 1080 - 16 = 1064.
        int paddingRight = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        Paint paint;
        int height;
        for (int index = 0; index < childCount; index++) {
            View view = parent.getChildAt(index);
            int position = parent.getChildViewHolder(view).getAdapterPosition();
            // This compares the adapter position, as getItemOffsets does, so the painted band
            // falls on the same item as the reserved space.
            if (position == 0 || position == excludedPosition) {
                height = headerHeight;
                paint = headerPaint;
                int dividerTop = view.getBottom();
                int dividerBottom = dividerTop + height;
                c.drawRect(paddingLeft + 0, dividerTop, paddingRight, dividerBottom, paint);
            } else if (showDivider) {
                height = dividerHeight;
                int inset = dividerInset;
                paint = dividerPaint;
                int dividerTop = view.getBottom();
                int dividerBottom = dividerTop + height;
                c.drawRect(paddingLeft + inset, dividerTop, paddingRight, dividerBottom, paint);
            }
        }
    }

    public void setExcludedPosition(int excludedPosition) {
        this.excludedPosition = excludedPosition;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void applyTheme(ThemeManager manager) {
        if (manager.isNightMode()) {
            headerPaint.setColor(context.getResources().getColor(R.color.night_hz));
            dividerPaint.setColor(context.getResources().getColor(R.color.night_i0));
        } else {
            headerPaint.setColor(context.getResources().getColor(R.color.hz));
            dividerPaint.setColor(context.getResources().getColor(R.color.i0));
        }
    }
}
