/*
 * A ScrollView that fixes its first child's layout height to the scroll view's own first non-zero
 * measured height. Later measurements with a different available height leave the content height
 * unchanged, so the content scrolls instead of shrinking.
 */
package com.netease.mint.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class SoftKeyCommonScrollView extends ScrollView {
    private int savedHeight;

    public SoftKeyCommonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyCommonScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View contentView = this.getChildAt(0);
        // savedHeight stays 0 until a measure pass yields a non-zero height, so a 0 result is
        // retried on the next pass. The changed params apply on a later layout pass.
        if (savedHeight == 0) {
            savedHeight = this.getMeasuredHeight();
            if (contentView != null) {
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                params.height = savedHeight;
                contentView.invalidate();
            }
        }
    }
}
