/*
 * Image view whose drawing can be shrunk about its centre by a percentage set through setScale.
 */
package com.netease.nr.biz.video;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.netease.newsreader.newarch.view.BaseRatioImageView;

public class SubscriptionIconView extends BaseRatioImageView {

    private int scale;

    public SubscriptionIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscriptionIconView(Context context) {
        super(context);
    }

    public void setScale(int scale) {
        if (this.scale != scale) {
            // The check compares the raw argument, while the stored value is clamped to 0..100.
            // For example, setScale(150) stores 100.
            this.scale = Math.min(100, Math.max(0, scale));
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // A scale of 0 means no scaling at all, not an invisible icon. A scale of 50 gives s =
        // 0.5, which draws the icon at half size about its centre.
        if (scale > 0) {
            float s = scale / 100f;
            canvas.save();
            canvas.scale(s, s, getWidth() / 2, getHeight() / 2);
        }
        super.draw(canvas);
        if (scale > 0) {
            canvas.restore();
        }
    }
}
