/*
 * Draws a horizontal bar split into two rounded segments whose widths follow a left-side share.
 * The initial radius, gap, ratio and both colours come from styled attributes. setProgress and the
 * colour setters change them and call invalidate, so onDraw repaints with the new values. The
 * Paint and RectF are allocated once in init and reused by drawBar on every frame.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.nt.topline.R;

/**
 * 投票PK栏
 */
public class VotePkBarView extends View {

    private Paint paint;
    private RectF rect;
    private int radius;//圆角半径
    private float ratio;//左侧比例
    private int leftColor;
    private int rightColor;

    private int gap;

    public VotePkBarView(Context context) {
        this(context, null);
    }

    public VotePkBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VotePkBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);

        rect = new RectF();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VotePkBarView);
        try {
            // The defaults are plain pixel counts, used only when an attribute is absent; the
            // TypedArray is recycled in finally even if a read throws.
            radius = a.getDimensionPixelSize(0, 10);
            ratio = a.getFloat(4, 0.5f);
            gap = a.getDimensionPixelSize(1, 6);
            leftColor = a.getColor(2, 0xffff0000);
            rightColor = a.getColor(3, 0xff0000ff);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 200, ratio 0.75 and gap 6 give a left segment from 0 to 150 and a right
        // segment from 156 to 200, so the gap is taken from the right side only.
        drawBar(canvas, leftColor, 0, 0, canvas.getWidth() * ratio, canvas.getHeight());
        drawBar(canvas, rightColor, canvas.getWidth() * ratio + gap, 0, canvas.getWidth(), canvas.getHeight());
    }

    /**
     * Reuses the one rect and paint and sets the colour on each call; the x and y corner radii are
     * both radius.
     */
    private void drawBar(Canvas canvas, int color, float left, float top, float right, float bottom) {
        paint.setColor(color);
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    public void setProgress(int left, int right) {
        // Example: 3 to 1 gives a ratio of 0.75. If both values are 0, the default even split of
        // 0.5 is used.
        ratio = (left + right) == 0 ? 0.5f : (float) left / (left + right);
        invalidate();
    }

    /**
     * Updates both colours with a single invalidate.
     */
    public void setColors(int leftColor, int rightColor) {
        this.leftColor = leftColor;
        this.rightColor = rightColor;
        invalidate();
    }

    public void setLeftColor(int leftColor) {
        this.leftColor = leftColor;
        invalidate();
    }

    public void setRightColor(int rightColor) {
        this.rightColor = rightColor;
        invalidate();
    }
}
