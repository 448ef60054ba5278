/*
 * Image view that holds a width-to-height ratio read from the BaseRatioImageView styleable and
 * exposes it through getWHRatio. The ratio is 0 when the attribute is unset. setWHRatio stores a
 * new value and always requests a new layout.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.nt.topline.R;

/**
 * 设定宽高比的图片view
 */

public class BaseRatioImageView extends NTESImageView2 {

    private float ratio;

    public BaseRatioImageView(Context context) {
        this(context, null);
    }

    public BaseRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseRatioImageView);
        ratio = typedArray.getFloat(0, 0);
        typedArray.recycle();
    }

    /**
     * With requestLayout set the view is measured again, so the new ratio takes effect at once.
     */
    public void setRatioInternal(float ratio,boolean requestLayout){
        // With requestLayout false only the field changes, and the value is read at the next
        // measure pass that something else triggers.
        this.ratio = ratio;
        if(requestLayout) {
            requestLayout();
        }
    }

    protected float getWHRatio(){
        return ratio;
    }

    public void setWHRatio(float ratio){
        setRatioInternal(ratio,true);
    }
}
