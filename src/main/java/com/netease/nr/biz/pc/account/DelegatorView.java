/*
 * Measures as the size of another view given through setRealView, without adding, laying out or
 * drawing that view. With no real view it measures 0 by 0.
 */
package com.netease.nr.biz.pc.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DelegatorView extends View {

    private View realView;

    public DelegatorView(Context context) {
        super(context);
    }

    public DelegatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelegatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (null != this.realView) {
            // The parent's measure specs are passed unchanged, and the real view's measured size
            // is copied as this view's size.
            this.realView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(
                this.realView != null ? this.realView.getMeasuredWidth() : 0,
                this.realView != null ? this.realView.getMeasuredHeight() : 0
        );
    }

    public void setRealView(View realView) {
        this.realView = realView;
        // Requests a new layout so the new view's size is measured.
        requestLayout();
    }
}
