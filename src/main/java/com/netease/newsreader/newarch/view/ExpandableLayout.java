/*
 * FrameLayout whose measured height is its normal height scaled by an expansion fraction from 0 to
 * 1. expand and collapse set that fraction either directly or through a ValueAnimator that writes
 * it on each frame. Every write requests a new layout. At exactly 0 the view is made GONE, and any
 * larger value makes it VISIBLE again.
 */
package com.netease.newsreader.newarch.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that opens to the full height of its content or closes to no height, at once or with a
 * short animation.
 */
public class ExpandableLayout extends FrameLayout {

    private static final long DURATION = 300;

    /**
     * 0 is closed, 1 is open; heights in between are shown while animating.
     */
    private float expansion = 1f;
    /**
     * Held so that a new expand or collapse can cancel the animation still running.
     */
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expansion > 0f;
    }

    public void expand(boolean animate) {
        setExpansion(1f, animate);
    }

    public void collapse(boolean animate) {
        setExpansion(0f, animate);
    }

    /**
     * Cancelling first means the new animation starts from the current partial value. For example,
     * collapsing at 0.4 and then expanding runs 0.4 to 1 over the full 300 ms.
     */
    private void setExpansion(float target, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // The exact float comparison holds up because targets are always exactly 0 or 1, and an
        // animation that ends sets its final value exactly.
        if (!animate || target == expansion) {
            applyExpansion(target);
            return;
        }
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyExpansion((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void applyExpansion(float value) {
        expansion = value;
        // Only an expansion of exactly 0 hides the view, so the last frames of a collapse stay
        // visible at shrinking heights.
        setVisibility(value == 0f ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is kept and only the height is scaled: a 200 px child column at expansion 0.25
        // measures 50 px.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
