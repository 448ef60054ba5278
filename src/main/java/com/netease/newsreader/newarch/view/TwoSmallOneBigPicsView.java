/*
 * Lays out three images: two are stacked in a left column with spacing between them, and a big one
 * sits to their right, starting spacing past the top image's width. Positions are relative to this
 * view, so l, t, r and b are not used.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.util.AttributeSet;

public class TwoSmallOneBigPicsView extends BaseBigAndSmallPicsView {
    public TwoSmallOneBigPicsView(Context context) {
        this(context, null);
    }

    public TwoSmallOneBigPicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        topImage.layout(0, 0, topImage.getMeasuredWidth(), topImage.getMeasuredHeight());
        bottomImage.layout(0, topImage.getMeasuredHeight() + spacing,
            bottomImage.getMeasuredWidth(), topImage.getMeasuredHeight() + bottomImage.getMeasuredHeight() + spacing);
        int left = topImage.getMeasuredWidth() + spacing;
        bigImage.layout(left, 0, left + bigImage.getMeasuredWidth(), bigImage.getMeasuredHeight());
    }
}
