/*
 * A LinearLayout that can be checked. It always measures its height as three quarters of the width
 * it is given. While checked, it adds state_checked to its drawable state, and each setChecked
 * call is passed on to any direct children that are Checkable.
 */
package com.netease.nr.biz.pc.readachievement.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * 可被选中的布局
 * 
 */
public class CheckableLayout extends LinearLayout implements Checkable {

    private boolean checked = false;
    /**
     * Merged into the drawable state while checked, so state_checked selectors take effect.
     */
    private final static int[] CHECKED_STATE = { android.R.attr.state_checked };

    public CheckableLayout(Context context) {
        super(context);
        init();
    }

    public CheckableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public CheckableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Replaces the measured height; for example, a width of 120 px gives a height of 90 px.
        setMeasuredDimension(width, width * 3 / 4);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Rebuilds the drawable state so that onCreateDrawableState picks up the new flag.
        refreshDrawableState();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof Checkable) {
                ((Checkable) v).setChecked(checked);
            }
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the merged checked state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    @Override
    public void toggle() {
        // Changes only the stored flag; the drawable state and children are left as they were.
        checked = !checked;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
