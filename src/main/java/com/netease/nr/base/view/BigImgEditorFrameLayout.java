/*
 * A FrameLayout that measures taller than its children need, adding room below based on one inner
 * child's height.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.nt.topline.R;

public class BigImgEditorFrameLayout extends FrameLayout {

    public BigImgEditorFrameLayout(Context context) {
        super(context);
    }

    public BigImgEditorFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImgEditorFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View contentView;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once after inflation; if no child has this id, onMeasure keeps the normal
        // size.
        contentView = findViewById(R.id.dz);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView == null || contentView.getVisibility() == GONE) {
            return;
        }
        int contentViewHeight = contentView.getMeasuredHeight();
        int measureWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Adds two-thirds of the content child's height with integer division: a frame of 900 and
        // content of 300 give 900 + 200 = 1100; a GONE content adds nothing.
        setMeasuredDimension(measureWidth, measuredHeight + contentViewHeight * 2 / 3);
    }
}
