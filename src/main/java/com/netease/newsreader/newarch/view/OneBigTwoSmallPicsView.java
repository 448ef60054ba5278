/*
 * Places the three images held by the base class: the big one at the top-left corner and the other
 * two stacked in a column to its right, with a gap of spacing between them; onLayout uses only the
 * children's measured sizes.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.util.AttributeSet;

public class OneBigTwoSmallPicsView extends BaseBigAndSmallPicsView {

    public OneBigTwoSmallPicsView(Context context) {
        this(context, null);
    }

    public OneBigTwoSmallPicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        bigImage.layout(0, 0, bigImage.getMeasuredWidth(), 0 + bigImage.getMeasuredHeight());
        int left = bigImage.getMeasuredWidth() + spacing;
        topImage.layout(left, 0, left + topImage.getMeasuredWidth(), topImage.getMeasuredHeight());
        // The lower image starts below the upper one plus the gap, e.g. an upper height of 100 and
        // spacing of 4 put its top at 104.
        bottomImage.layout(left, topImage.getMeasuredHeight() + spacing, left + bottomImage.getMeasuredWidth(), topImage.getMeasuredHeight() + bottomImage.getMeasuredHeight() + spacing);
    }
}
