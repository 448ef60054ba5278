/*
 * Measures every tab first, then hands the parent an exact height so the widget grows to fit all
 * its tabs stacked.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;

/**
 * 自定义onMeasure，高度为所有tab的高度与上下外边距之和。
 */

public class CustomTabWidget extends TabWidget {

    public CustomTabWidget(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabWidget(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tabCount = getChildCount();
        int heightSums = 0;
        View childAt;
        for (int i = 0; i < tabCount; i++) {
            childAt = getChildAt(i);
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            // Each tab must carry LinearLayout.LayoutParams, or this cast throws.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) childAt.getLayoutParams();
            heightSums += childAt.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
        }
        // Two tabs 40 px tall with 5 px top and bottom margins give 100, passed as EXACTLY; the
        // width spec is untouched, and with no tabs the height is 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSums, MeasureSpec.EXACTLY));
    }
}
