/*
 * An ImageView that can clip its image to a rounded rectangle, with each corner optionally kept
 * square. When the radius is nonzero, onDraw hands the frame to a lazily created
 * RoundedCornerHelper. The helper paints the corner shape into a saved layer, opens a second layer
 * with an SRC_IN paint, and calls back into onDraw. Because its drawing flag is set during that
 * call, onDraw draws the normal image and foreground there. Restoring the layers leaves the
 * content visible only where the shape was painted. The helper is discarded when the radius
 * returns to zero, the drawable changes, or the view detaches.
 */
package com.netease.util.cache.ntescache.bitmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

public class NTESImageView extends RecyclingImageView {

    private float roundRadius;
    private boolean[] cornerFlags = new boolean[]{true};
    private RoundedCornerHelper cornerHelper;
    private Runnable pendingCallback;

    public NTESImageView(Context context) {
        super(context);
    }

    public NTESImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NTESImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns {@code false} for a null drawable, a {@code BitmapDrawable} without bitmap, or a
     * {@code LayerDrawable} none of whose layers has content; {@code true} otherwise.
     */
    protected static boolean hasBitmapContent(Drawable drawable) {
        if (drawable == null) {
            return false;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap() != null;
        }
        if (drawable instanceof LayerDrawable) {
            boolean hasBitmap = false;
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int layerCount = layerDrawable.getNumberOfLayers();
            for (int layerIndex = 0; layerIndex < layerCount; layerIndex++) {
                Drawable layerDrawableItem = layerDrawable.getDrawable(layerIndex);
                // Nested LayerDrawables are searched recursively, and the loop returns at the
                // first layer that has content.
                hasBitmap |= hasBitmapContent(layerDrawableItem);
                if (hasBitmap) {
                    return hasBitmap;
                }
            }
            return hasBitmap;
        }
        // Any other Drawable type, such as a color drawable, is counted as having content.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Any posted pendingCallback is cancelled and forgotten once layout runs.
        if (pendingCallback != null) {
            removeCallbacks(pendingCallback);
            pendingCallback = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isRounded()) {
            if (cornerHelper == null) {
                cornerHelper = new RoundedCornerHelper(this);
            }
            // the helper calls back into onDraw while drawing; that nested call draws the content
            if (false == cornerHelper.drawing) {
                cornerHelper.drawRounded(canvas);
            } else {
                drawContent(canvas);
            }
        } else {
            // A helper left over from an earlier rounded state is dropped, so a later nonzero
            // radius starts with a fresh one.
            if (cornerHelper != null) {
                cornerHelper.release();
                cornerHelper = null;
            }
            drawContent(canvas);
        }
    }

    protected boolean isRounded() {
        // A radius within ±0.01 counts as zero. Negative values, which setRoundR stores for the
        // half-width mode, count as rounded: setRoundR(-1) leaves -1 here and returns true.
        if (roundRadius >= -0.01f && roundRadius <= 0.01f) {
            return false;
        } else {
            return true;
        }
    }

    @SuppressLint("WrongCall")
    private void drawContent(Canvas canvas) {
        // This reaches ImageView's own drawing, because RecyclingImageView does not override
        // onDraw.
        super.onDraw(canvas);
        drawForeground(canvas);
    }

    /**
     * This hook does nothing by default. Subclasses can draw over the image here, and in rounded
     * mode that drawing is clipped along with the image.
     */
    protected void drawForeground(Canvas canvas) {

    }

    public void setRoundR(int roundR) {
        // Negative values are kept raw as a marker that drawRounded reads as half the content
        // width. Non-negative values are dp, scaled by density and truncated: 8 at density 2.75
        // gives 22 px.
        if (roundR < 0) {
            this.roundRadius = roundR;
        } else {
            this.roundRadius = (int) (roundR * getResources().getDisplayMetrics().density);
        }

        invalidate();
    }

    public void setCornerFlags(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        // The array starts with a single element, so drawRounded skips the per-corner squares
        // until this replaces it with four entries. The order is leftTop, rightTop, leftBottom,
        // rightBottom, and the flags are read on the next drawRounded.
        if (cornerFlags.length < 4) {
            cornerFlags = new boolean[4];
        }

        cornerFlags[0] = leftTop;
        cornerFlags[1] = rightTop;
        cornerFlags[2] = leftBottom;
        cornerFlags[3] = rightBottom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Super is RecyclingImageView.setImageDrawable, which marks the new drawable in use and
        // the old one released.
        super.setImageDrawable(drawable);

        if (cornerHelper != null) {
            cornerHelper.release();
            cornerHelper = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Super may clear the drawable, through RecyclingImageView, before the helper and callback
        // are dropped here.
        super.onDetachedFromWindow();
        if (cornerHelper != null) {
            cornerHelper.release();
            cornerHelper = null;
        }
        if (pendingCallback != null) {
            removeCallbacks(pendingCallback);
            pendingCallback = null;
        }
    }

    /**
     * The helper belongs to one view and reads that view's roundRadius, cornerFlags and padding on
     * every frame.
     */
    private static class RoundedCornerHelper {
        private final NTESImageView view;
        private final RectF layerBounds = new RectF();
        private final Paint maskPaint = new Paint();
        private final Paint shapePaint = new Paint();
        /**
         * This is true only while drawRounded runs, so the reentrant onDraw draws the content
         * instead of starting another rounded pass.
         */
        private boolean drawing;

        RoundedCornerHelper(NTESImageView view) {
            this.view = view;
            maskPaint.setAntiAlias(true);
            // With SRC_IN, the content layer keeps its own colors but takes its alpha from what is
            // already in the shape layer.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            shapePaint.setAntiAlias(true);
            // Only the opaque alpha matters, because SRC_IN shows the content's colors, so this
            // red is never visible.
            shapePaint.setColor(0xffff0000);
        }

        @SuppressLint("WrongCall")
        public void drawRounded(Canvas canvas) {
            // The flag must be set before view.onDraw is called below, or that call would recurse
            // into drawRounded.
            drawing = true;
            release();

            int w = view.getWidth();
            int h = view.getHeight();
            int paddingLeft = view.getPaddingLeft();
            int paddingTop = view.getPaddingTop();
            int paddingRight = view.getPaddingRight();
            int paddingBottom = view.getPaddingBottom();

            float rr = view.roundRadius;
            if (rr < 0) {
                // With a negative radius the corner becomes half the content width, using integer
                // division: width 100 with 10 px padding on each side gives 40.
                rr = (w - paddingLeft - paddingRight) / 2;
            }

            // The layers cover only the content box inside the padding.
            layerBounds.set(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom);
            canvas.saveLayer(layerBounds, shapePaint, Canvas.ALL_SAVE_FLAG);
            // This rounded rectangle is the opaque shape that the content is later masked to.
            canvas.drawRoundRect(layerBounds, rr, rr, shapePaint);

            final boolean cornerFlags[] = view.cornerFlags;
            // For each corner flagged false, an rr-by-rr square is painted over that corner so it
            // stays square. For example, rr 20 with leftTop false fills (pl, pt, pl+20, pt+20).
            if (cornerFlags.length > 3) {
                if (!cornerFlags[0]) {
                    canvas.drawRect(new Rect(paddingLeft, paddingTop, (int) (paddingLeft + rr), (int) (paddingTop + rr)), shapePaint);
                }

                if (!cornerFlags[1]) {
                    canvas.drawRect(new Rect((int) (w - paddingRight - rr), paddingTop, w - paddingRight, (int) (paddingTop + rr)), shapePaint);
                }

                if (!cornerFlags[2]) {
                    canvas.drawRect(new Rect(paddingLeft, (int) (h - paddingBottom - rr), (int) (paddingLeft + rr), h - paddingBottom), shapePaint);
                }

                if (!cornerFlags[3]) {
                    canvas.drawRect(new Rect((int) (w - paddingRight - rr), (int) (h - paddingBottom - rr), w - paddingRight, h - paddingBottom), shapePaint);
                }
            }


            // The content drawn into this layer is composited with SRC_IN when the layer is
            // restored.
            canvas.saveLayer(layerBounds, maskPaint, Canvas.ALL_SAVE_FLAG);
            // This reenters NTESImageView.onDraw, which sees drawing set and calls drawContent.
            view.onDraw(canvas);
            // The first restore applies the mask to the content, and the second writes the masked
            // result onto the view's canvas.
            canvas.restore();

            canvas.restore();

            // Clearing the flag makes the next frame go through drawRounded again.
            drawing = false;
        }

        public void release() {

        }
    }
}
