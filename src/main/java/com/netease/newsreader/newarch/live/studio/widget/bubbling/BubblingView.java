/*
 * A button image that follows the bubble style through the same mapping as BubblingLayout. It
 * starts at style 1, and unknown styles fall back to the first image.
 */
package com.netease.newsreader.newarch.live.studio.widget.bubbling;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;


/**
 * 点赞按钮：样式1、2、3各用一张图
 */
public class BubblingView extends AppCompatImageView {

    public BubblingView(Context context) {
        this(context, null);
    }

    public BubblingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStyle(1);
    }

    public void setStyle(int style) {
        setImageResource(BubblingLayout.getStyleDrawable(style));
    }
}
