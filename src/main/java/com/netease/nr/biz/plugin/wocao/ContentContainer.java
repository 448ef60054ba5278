/*
 * Frame layout that, once given a base view through setBaseView, sizes its own width from that
 * child's measured width instead of the width its parent offers; without a base view it measures
 * like a plain FrameLayout.
 */
package com.netease.nr.biz.plugin.wocao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ContentContainer extends FrameLayout {
    private View baseView;
    private int extraLeft, extraRight;

    public ContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentContainer(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the container takes the exact width of the base view
        if (baseView != null) {
            // The base view is measured against the parent's specs first, so its measured width
            // exists before the width spec is rebuilt from it.
            measureChildWithMargins(baseView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(baseView.getMeasuredWidth(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec + extraLeft + extraRight, heightMeasureSpec);
    }

    public void setBaseView(View view) {
        this.baseView = view;
    }
}
