/*
 * Base ViewGroup that builds its image children: createImageView sets the scale type and
 * placeholders on a new NTESImageView2 and adds it as a child, so children sit in the order they
 * were created.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public abstract class BasePicsView extends ViewGroup {
    public BasePicsView(Context context) {
        this(context, null);
    }

    public BasePicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected NTESImageView2 createImageView(Context context,ImageView.ScaleType scaleType, int defaultImageResourceId,int defaultImgColorRes) {
        NTESImageView2 NTESImageView2 = new NTESImageView2(context);

        NTESImageView2.setScaleType(scaleType);
        NTESImageView2.setPlaceholderSrc(defaultImageResourceId);
        NTESImageView2.setPlaceholderBgColor(defaultImgColorRes);

        // The view is already a child when it is returned, so callers keep the reference but must
        // not add it again.
        addView(NTESImageView2);
        return NTESImageView2;
    }
}
