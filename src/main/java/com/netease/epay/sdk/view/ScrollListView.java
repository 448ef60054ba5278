/*
 * A ListView whose measured height is never limited by its parent.
 */
package com.netease.epay.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List inside a scroll view: it takes the height of all its rows.
 */
public class ScrollListView extends ListView {

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted down by two to
        // fit; AT_MOST then lets the list grow to cover all rows.
        int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expanded);
    }
}
