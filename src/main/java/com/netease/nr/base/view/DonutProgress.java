/*
 * Draws a two-layer progress ring. The constructor sets up two anti-aliased stroke paints of equal
 * width. setProgress and setFinishedStrokeColor change state and request a redraw, and onDraw
 * paints the full ring first and the finished arc over it. Progress is held as an integer
 * percentage.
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
 * A ring that fills clockwise from twelve o'clock as progress goes from 0 to 100: the finished
 * part in the finished stroke colour over a pale unfinished ring.
 */
public class DonutProgress extends View {

    private static final int MAX = 100;

    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is two density-independent pixels, so on a density of 3 it is 6 px wide.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeWidth(stroke);
        finishedPaint.setColor(Color.WHITE);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(stroke);
        unfinishedPaint.setColor(0x33FFFFFF);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setFinishedStrokeColor(int color) {
        finishedPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on the path, so the oval is pulled in by half the stroke width to
        // keep the ring inside the view. The finished paint's width stands for both paints because
        // the constructor gives them the same width.
        float inset = finishedPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, unfinishedPaint);
        // Canvas angles start at three o'clock and grow clockwise, so -90 starts the arc at
        // twelve. Progress 25 sweeps 360 * 25 / 100 = 90 degrees and ends at three o'clock.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, finishedPaint);
    }
}
