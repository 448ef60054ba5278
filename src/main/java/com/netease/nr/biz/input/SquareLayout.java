/*
 * A RelativeLayout that measures itself as a square, so grid cells are as tall as they are wide.
 * It takes its width from the width spec and then measures itself and its children with an exact
 * spec of that size in both directions.
 */
package com.netease.nr.biz.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass only finds the width. super.onMeasure then replaces the height, so a
        // width of 270 px gives a 270×270 cell.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                             getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // 宽高相同 最合适的尺寸 正方形条目布局
        widthMeasureSpec = heightMeasureSpec =
                MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

}
