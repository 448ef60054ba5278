/*
 * A LinearLayout whose children and background are clipped to a rectangle with 10 px corners,
 * rebuilt on each layout to the current size. In night mode it lays a half-transparent black layer
 * over everything it draws.
 */
package com.netease.nr.biz.collect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.util.theme.ThemeManager;

public class ThemeLinearLayout extends LinearLayout {

    private Path clipPath = new Path();
    private RectF clipRect = new RectF();

    public ThemeLinearLayout(Context context) {
        this(context, null);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, 10, 10, Path.Direction.CCW);

    }

    /**
     * The dimming layer is drawn after super.draw and before restore, so it covers the children
     * and stays inside the rounded corners.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        if (ThemeManager.getInstance().isNightMode()) {
            canvas.drawColor(Color.argb(125, 0, 0, 0));
        }
        canvas.restore();
    }

}
