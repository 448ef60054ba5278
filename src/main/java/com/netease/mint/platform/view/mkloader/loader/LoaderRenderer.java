/*
 * Draws a 270-degree arc that spins once per second. The host sets the size and calls
 * initializeObjects to lay out the arc, and calls draw from its own drawing. It starts or stops
 * the spin with the animation methods or updateVisibility. Each animator update stores the angle
 * and calls the Invalidatable so the host redraws.
 */
package com.netease.mint.platform.view.mkloader.loader;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.netease.mint.platform.view.mkloader.callback.Invalidatable;

/**
 * 加载动画：一段旋转的圆弧
 */
public class LoaderRenderer {
    private static final int DESIRED_SIZE = 96;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private Invalidatable callback;
    private ValueAnimator animator;
    private int width;
    private int height;
    private float angle;

    public LoaderRenderer() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setCallback(Invalidatable callback) {
        this.callback = callback;
    }

    public int getDesiredWidth() {
        return DESIRED_SIZE;
    }

    public int getDesiredHeight() {
        return DESIRED_SIZE;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Fits the arc into the current size. */
    public void initializeObjects() {
        // Example: 200 x 100 gives size 100 and stroke 10, so the arc box is 80 x 80 from (60,
        // 10), centered and inset one stroke on each side. Call this after setSize; until then the
        // box is empty.
        float size = Math.min(width, height);
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        float left = (width - size) / 2f + stroke;
        float top = (height - size) / 2f + stroke;
        bounds.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
    }

    public void updateVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            // GONE and INVISIBLE both stop the spin.
            stopAnimation();
        }
    }

    public void draw(Canvas canvas) {
        canvas.drawArc(bounds, angle, 270, false, paint);
    }

    public void startAnimation() {
        // Repeated starts keep the running animator instead of stacking a second one.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                if (callback != null) {
                    callback.reDraw();
                }
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // Dropping the animator lets the next start build a fresh one from angle 0.
            animator = null;
        }
    }

    public void release() {
        stopAnimation();
        // Clearing the callback stops any further reDraw calls to the host.
        callback = null;
    }
}
