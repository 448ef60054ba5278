/*
 * Shows text that can be forced to a fixed pixel size given in dp; when no fixed size is set it
 * measures as a normal text view.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.util.AttributeSet;

public class TagView extends MyTextView {

    public int fixedWidth = 0;
    public int fixedHeight = 0;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If either value is positive, both fixed values are used as they stand and the parent's
        // specs are ignored.
        if(fixedWidth > 0 || fixedHeight > 0){
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Width 20 and height 16 at density 2.0 give 40 by 32 px; a width of 0 or less resets both to
     * 0, so normal measuring returns whatever the height.
     */
    public void setFixedSize(int width, int height){
        float density = getResources().getDisplayMetrics().density;
        fixedWidth = (width > 0 ? (int) (width * density) : 0);
        fixedHeight = (width > 0 ? (int) (height * density) : 0);
        requestLayout();
    }

    /**
     * Left and right padding in dp, so 12 dp at density 2.0 is 24 px.
     */
    public void setTagPadding(int left, int right) {
        float density = getResources().getDisplayMetrics().density;
        // Top and bottom padding are kept as they are.
        setPadding((int) (left * density), getPaddingTop(), (int) (right * density), getPaddingBottom());
    }
}
