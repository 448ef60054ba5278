/*
 * ImageView with a setter for animation frames that simply hands each bitmap to setImageBitmap.
 * The three constructors allow creation from code and from XML layouts, with or without a default
 * style.
 */
package com.netease.mint.platform.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示动画帧的 ImageView；null 帧清空画面
 */
public class AdvanceImageView extends ImageView {

    public AdvanceImageView(Context context) {
        super(context);
    }

    public AdvanceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvanceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFrameBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
