/*
 * A GridView that lays out every row at full height, so a scrolling parent can hold it without the
 * grid scrolling on its own.
 */
package com.netease.nr.biz.ask.subject;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyPicGridView extends GridView {

    public MyPicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyPicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPicGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, so AT_MOST with it
        // lets the grid grow to fit all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

}
