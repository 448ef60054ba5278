/*
 * Draws a single dashed line along the view's left edge or top edge. Style values are read once in
 * the constructors into a reusable Paint, and onDraw rebuilds the path and dash effect from the
 * current size on each frame; setLineColor changes only the paint colour.
 */
package com.netease.nr.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.nt.topline.AppResources;

public class DashedLineView extends View {

    // 长度
    private int gapLength;
    /**
     * Dash and gap lengths are in pixels and default to 9 each.
     */
    private int dashLength;
    // 颜色
    private int lineColor;
    // 方向
    private int orientation;
    private Paint paint = null;
    private Path path = null;
    private PathEffect pathEffect = null;
    private static final int DEFAULT_LINE_COLOR = Color.parseColor("#ff000000");

    public DashedLineView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setCustomAttributes(attrs);
    }

    public DashedLineView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);

        setCustomAttributes(attrs);
    }

    private void setCustomAttributes(final AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.dashedline);
        // 属性下标: 0 实线长度, 1 间隔长度, 2 颜色, 3 方向
        dashLength = a.getDimensionPixelSize(0, 9);
        gapLength = a.getDimensionPixelSize(1, 9);
        lineColor = a.getColor(2, DEFAULT_LINE_COLOR);
        // Any value other than 1 is drawn horizontally by onDraw.
        orientation = a.getInt(3, 1); // 默认垂直

        paint = new Paint();
        path = new Path();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setAntiAlias(true);

        // recycle hands the TypedArray back to the system, so it must not be read after this.
        a.recycle();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The same Path is reused across draws and reset first, so each frame draws one
        // segment.
        path.reset();
        path.moveTo(0, 0);
        // Orientation 1 runs the path down x = 0; any other value runs it across y = 0.
        if (orientation == 1) { // 垂直
            // Stroke width is taken from the view's width, and the path runs down x = 0.
            paint.setStrokeWidth(getWidth());
            path.lineTo(0, getHeight());
        } else {
            paint.setStrokeWidth(getHeight());
            path.lineTo(getWidth(), 0);
        }

        /**
         * set the dash path effect to the paint, the dash and gap lengths
         * alternate to fill this path
         */
        pathEffect = new DashPathEffect(new float[]{dashLength, gapLength, dashLength, gapLength}, 1);
        // With the default 9 and 9 px this gives 9 on and 9 off along the path, starting 1 px into
        // the pattern because of the phase.
        paint.setPathEffect(pathEffect);
        canvas.drawPath(path, paint);

    }

    /**
     * Updates only the paint colour and swaps in a new Path, which onDraw resets anyway; no
     * invalidate is requested, so the colour shows on the next redraw.
     */
    public void setLineColor(final int colorValue) {
        lineColor = colorValue;
        if (paint == null) {
            paint = new Paint();
            path = new Path();

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(lineColor);
            paint.setAntiAlias(true);
        } else {
            paint.setColor(lineColor);
            path = new Path();
        }
    }
}
