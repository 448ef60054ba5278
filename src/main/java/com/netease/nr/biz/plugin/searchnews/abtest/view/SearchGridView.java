/*
 * A GridView that measures itself against the largest height a measure spec can carry. As a
 * result, it lays out at the full height of its items instead of scrolling within a limited box.
 */
package com.netease.nr.biz.plugin.searchnews.abtest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SearchGridView extends GridView {
    public SearchGridView(Context context) {
        super(context);
    }

    public SearchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchGridView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a measure spec's size bits,
        // because the top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


}
