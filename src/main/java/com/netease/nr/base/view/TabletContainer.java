/*
 * Lays out a FrameLayout whose width comes from the screen width, cut to 72% in landscape, instead
 * of from the parent's spec, and whose height comes from the parent; each child is measured to
 * exactly that size.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.util.system.SystemUtils;

public class TabletContainer extends FrameLayout{

    public TabletContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabletContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the parent's size for AT_MOST or EXACTLY, and 0 when the spec is UNSPECIFIED.
        int height = getDefaultSize(0, heightMeasureSpec);
        int width = SystemUtils.getScreenWidth();
        if(SystemUtils.isLandscape()){
            // Truncated, so a 1920 px screen gives 1382 px.
            width = (int)(width * 0.72f);
        }
        setMeasuredDimension(width, height);
        // Children get EXACTLY specs, so their own layout sizes are overridden.
        width = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        height = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        int child = getChildCount();
        for(int i = 0; i< child; i++){
            getChildAt(i).measure(width, height);
        }
    }
}
