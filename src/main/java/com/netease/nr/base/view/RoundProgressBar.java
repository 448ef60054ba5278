/*
 * Draws a circular progress indicator: a translucent white ring as the background and a white arc
 * over it that grows clockwise from the top with progress. Both are stroked at 2dp and kept inside
 * the view's bounds.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress bar: an arc from twelve o'clock whose sweep is progress over max (100 unless
 * set), drawn over a pale ring.
 */
public class RoundProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width is 2dp converted to pixels, e.g. 6px at density 3.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
    }

    /**
     * A max below 1 is taken as 1.
     */
    public void setMax(int max) {
        // Keeping max at 1 or more means the sweep division in onDraw never divides by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    /**
     * Clamped to 0..max.
     */
    public void setProgress(int progress) {
        // Clamps against the max in force at this moment; with max 100, 150 becomes 100 and -5
        // becomes 0.
        this.progress = Math.max(0, Math.min(max, progress));
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the stroke fully inside the view instead of clipped
        // at its edges.
        float inset = progressPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Starting at -90 degrees puts the start at the top; progress 25 of 100 sweeps 360*25/100
        // = 90 degrees, ending at three o'clock.
        canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
    }
}
