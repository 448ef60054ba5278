/*
 * Image view that stretches its picture to fill its bounds and, once measuring is done, resizes
 * itself to keep an aspect ratio (height divided by width). The ratio comes from setRatio first,
 * then from setEmptyRatio when no image drawable is set, and otherwise from the intrinsic size of
 * the image drawable or, lacking one, the background. Both setters request a new layout only when
 * the value actually changes.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FitImageView extends MyImageView {

    private boolean fitWidth = true;
    /**
     * Height-to-width ratio that overrides any drawable; 0 or less means unset.
     */
    private float ratio;
    /**
     * Ratio used only while no image drawable is set; 0 or less means unset.
     */
    private float emptyRatio;

    public FitImageView(Context context) {
        super(context);
        initAttributes();
    }

    public FitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes();
    }

    public FitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes();
    }

    private void initAttributes() {
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasureFinished() {
        // An explicit ratio wins even when a drawable is present.
        if (ratio > 0) {
            setMeasureInternal(ratio);
        } else {
            Drawable foreground = getDrawable();
            if (foreground == null && emptyRatio > 0) {
                setMeasureInternal(emptyRatio);
            } else {
                Drawable background = getBackground();
                Drawable image = foreground != null ? foreground : background;
                if (image != null) {
                    // Example: a 400x200 drawable gives 200/400 = 0.5, so a view measured 300 wide
                    // becomes 150 tall.
                    setMeasureInternal((float) image.getIntrinsicHeight() / (float) image.getIntrinsicWidth());
                }
            }
        }

        // The base hook runs after the measured size has been adjusted, so it sees the final
        // dimensions.
        super.onMeasureFinished();
    }

    /**
     * With fitWidth the width is kept and the height follows (w * ratio); otherwise the height is
     * kept and the width becomes h / ratio. setMeasuredDimension is called only when the size
     * differs.
     */
    private void setMeasureInternal(float ratio) {
        final int w = this.getMeasuredWidth();
        final int h = this.getMeasuredHeight();
        int size;
        if (fitWidth) {
            size = Math.round(w * ratio);
            if (h != size) {
                setMeasuredDimension(w, size);
            }
        } else {
            size = Math.round(h / ratio);
            if (w != size) {
                setMeasuredDimension(size, h);
            }
        }
    }

    public void setRatio(float ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    public void setEmptyRatio(float emptyRatio) {
        if (this.emptyRatio != emptyRatio) {
            this.emptyRatio = emptyRatio;
            requestLayout();
        }
    }

    /**
     * Which corners the round radius applies to.
     */
    public void setRoundCorners(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        setCornerFlags(leftTop, rightTop, leftBottom, rightBottom);
    }
}
