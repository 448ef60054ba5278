/*
 * Drives a SlideLayout's horizontal offset and draws what lies behind the sliding content.
 * attachLayout must be called first; until then moves and draws do nothing. Moves arrive through
 * slideBy, setOffset or the animators started by settle, animateOpen and animateClose; each passes
 * through clampOffset, which subclasses may narrow, and changes are reported to the
 * SlideProgressListener as offset and width. During drawing the layout calls back onSlideDraw,
 * where the subclass paints the uncovered strip under a black overlay that fades as the slide
 * opens.
 */
package com.netease.newsreader.base.slide;

import android.graphics.Canvas;
import android.view.animation.DecelerateInterpolator;

import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.nineoldandroids.animation.ValueAnimator;

public abstract class SlideController implements SlideLayout.DrawListener {

    private SlideLayout layout;
    private SlideProgressListener listener;
    private ValueAnimator animator;

    protected final String tag = getClass().getSimpleName();

    public void setListener(SlideProgressListener l) {
        this.listener = l;
    }

    /**
     * attach {@link SlideLayout} and register as its draw listener
     */
    public void attachLayout(SlideLayout layout) {
        this.layout = layout;
        this.layout.setDrawListener(this);
    }

    /**
     * @return return current layout's slide percent
     */
    public int getSlidePercent() {
        if (layout == null || layout.getWidth() == 0) {
            return 0;
        }
        // Percent still covered: 100 at rest, 0 when the content is slid a full width; e.g. width
        // 1000 and contentLeft 250 give 75.
        return (int) ((100 - 100 * 1.0f * layout.getContentLeft() / layout.getWidth()));
    }

    /**
     * do slide by dx
     *
     * @param dx the dx
     */
    public boolean slideBy(float dx) {
        boolean changed = false;
        // No layout or a zero dx returns false without touching the offset.
        if (layout == null || CollectionUtils.isEqual(dx, 0.0F)) {
            return changed;
        }

        int oldOffset = layout.getContentLeft();
        setOffset((int)(oldOffset + dx));

        // Compared after clamping, so a move pushed past either edge reports no change and makes
        // no listener call.
        if (layout.getContentLeft() != oldOffset) {
            changed = true;
            notifyListener();
        }
        return changed;
    }

    public boolean isOpen() {
        return layout != null && layout.getContentLeft() != 0;
    }

    public void settle() {
        if (layout != null) {
            // Past 40% of the width the slide finishes open, otherwise it snaps back; e.g. with
            // width 1000, contentLeft 401 opens over 200 ms and 400 closes over 100 ms.
            if (layout.getContentLeft() > 0.4f * layout.getWidth()) {
                animateOpen();
            } else {
                animateClose();
            }
        }
    }

    public void animateClose() {
        // The running animation is cancelled first so two animators never drive the offset at
        // once.
        if (animator != null) {
            animator.cancel();
        }

        animator = createAnimator(0);
        // null means the offset already equals the target, so nothing starts and the listener is
        // not called.
        if (animator != null) {
            animator.setDuration(100L);
            animator.start();
        }
    }

    public void animateOpen() {
        if (layout == null) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }

        animator = createAnimator(layout.getWidth());
        if (animator != null) {
            animator.setDuration(200L);
            animator.start();
        }
    }

    public ValueAnimator createAnimator(int toX) {
        if (layout == null || layout.getContentLeft() == toX) {
            return null;
        }

        ValueAnimator animator = ValueAnimator.ofInt(new int[]{layout.getContentLeft(), toX});
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer)animation.getAnimatedValue();
                // Each frame goes through setOffset, so frames are clamped too, and the listener
                // hears every frame.
                setOffset(value);
                notifyListener();
            }
        });
        return animator;
    }

    public SlideLayout getLayout() {
        return layout;
    }

    /**
     * Does not notify the listener itself; slideBy and the animator frames notify after calling
     * it.
     */
    public void setOffset(int offset) {
        if (layout != null) {
            layout.setContentLeft(clampOffset(offset));
        }
    }

    protected int clampOffset(int offset) {
        int clampe = offset;
        if (layout != null) {
            // Keeps the offset within 0 to the layout width; without a layout the value passes
            // through unchanged.
            clampe = Math.max(0, Math.min(clampe, layout.getWidth()));
        }
        return clampe;
    }

    private void notifyListener() {
        if (layout != null && listener != null) {
            listener.onSlideChanged(layout.getContentLeft(), layout.getWidth());
        }
    }

    private int blendAlpha(int baseAlpha, int origColor) {
        // Replaces the colour's alpha byte with baseAlpha; with a slide percent of 75, 0xff000000
        // becomes 0x4b000000.
        int alpha = baseAlpha << 24;
        int rgb = 0x00ffffff & origColor;
        return alpha | rgb;
    }

    protected abstract void drawContent(Canvas canvas);

    @Override
    public final void onSlideDraw(Canvas canvas, int contentLeft) {
        SlideLayout layout = getLayout();
        if (layout == null) {
            return;
        }

        // The clip confines the background and overlay to the strip left of the content's edge,
        // and restore removes it before the layout draws the content.
        canvas.save();

        // clip
        canvas.clipRect(0, 0, contentLeft, layout.getHeight());
        // draw content
        drawContent(canvas);
        // contain alpha
        canvas.drawColor(blendAlpha(getSlidePercent(), 0xff000000));

        canvas.restore();
    }

    @Override
    public abstract boolean canSlide();
}
