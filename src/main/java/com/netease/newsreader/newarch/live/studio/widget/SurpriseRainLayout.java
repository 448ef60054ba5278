/*
 * Frame layout that plays a short falling-image animation from a bitmap file path. startRain loads
 * the bitmap, clears old drops, adds five drops and starts a TimeAnimator whose ticks move every
 * RainDrop child by its own drift and fall speed. A drop that passes half the layout height spawns
 * another drop, but only during the first five seconds and while there are fewer than 15 children.
 * Drops are removed once they pass the bottom or right edge, and the animator ends itself when no
 * children remain.
 */
package com.netease.newsreader.newarch.live.studio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.TimeAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.Random;

public class SurpriseRainLayout extends FrameLayout {

    private class RainDrop extends ImageView {
        private SurpriseRainLayout layout;
        public float driftX;
        public float fallSpeed;
        final SurpriseRainLayout parentLayout;

        public RainDrop(Context context) {
            this(context, null);
        }

        public RainDrop(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RainDrop(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            this.layout = SurpriseRainLayout.this;
            // Each drop gets whole-number speeds: drift from -30 to 30 and fall from 80 to 150, in
            // pixels per animation unit.
            this.driftX = randomBetween(-30, 30);
            this.fallSpeed = randomBetween(80, 150);
            this.parentLayout = SurpriseRainLayout.this;
        }

        public void reset() {
            // Measuring with unspecified specs gives a width for the drop before the layout
            // positions it.
            measure(0, 0);
            int width = getMeasuredWidth();
            float top = layout.getTop();
            float endX = layout.getLeft() + width;
            float endY = layout.getRight() - width;

            ViewHelper.setX(this, (int) parentLayout.randomBetween(endX, endY));
            ViewHelper.setY(this, top);
        }

        public void advance(float elapsed) {
            // With elapsed = delta/200, a 16 ms frame gives 0.08, so a fall speed of 100 moves the
            // drop 8 px down.
            float x = ViewHelper.getX(this) + driftX * elapsed;
            float y = ViewHelper.getY(this) + fallSpeed * elapsed;

            // keep spawning drops while the rain period lasts and the drop limit is not reached
            if (y > layout.getHeight() / 2 && System.currentTimeMillis() - parentLayout.startTime < parentLayout.duration
                    && layout.getChildCount() < 15) {
                // This check runs on every tick for every drop below the midline, so several drops
                // can be added in a single frame until the count limit stops it.
                parentLayout.addDrop();
            }
            if (y > layout.getHeight() || x > layout.getWidth()) {
                layout.removeView(this);
            } else {
                ViewHelper.setX(this, x);
                ViewHelper.setY(this, y);
            }
        }
    }

    private final Random random = new Random();
    private TimeAnimator animator;
    private Bitmap bitmap;
    /**
     * Set after the first five drops are added; the five-second spawn window in advance() is
     * measured from here.
     */
    private long startTime;
    private long duration = 5 * 1000;

    private int dropWidth;
    private int dropHeight;

    public SurpriseRainLayout(Context context) {
        this(context, null);
    }

    public SurpriseRainLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurpriseRainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The bounds-only decode result is not read. Drop size comes only from the screen, for example
     * 1080 px wide gives (int)(1080 × 0.086666666) = 93 px.
     */
    private void loadBitmap(String resId) {
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resId, dbo);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int sw = dm.widthPixels;
        int sh = dm.heightPixels;
        float widthRatio = 0.086666666F;
        float heightRatio = 0.086666666F;
        dropWidth = (int) (sw * widthRatio);
        dropHeight = (int) (sh * heightRatio);

        // decodeFile returns null when the file cannot be decoded; the drops are then added with a
        // null bitmap.
        bitmap = BitmapFactory.decodeFile(resId);
    }

    public void startRain(String url) {
        // A null or empty path leaves any current animation running.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        loadBitmap(url);
        removeAllViews();
        // Cancelling the old animator stops its ticks from moving drops or spawning new ones after
        // the restart.
        if (animator != null) {
            animator.cancel();
        }
        animator = new TimeAnimator();
        animator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalElapsed, long delta) {
                int childCount = getChildCount();
                if (childCount > 0) {
                    // advance() uses delta scaled to 1/200 of a millisecond count, so movement
                    // follows real elapsed time rather than frame count.
                    for (int i = 0; i < childCount; i++) {
                        View v = getChildAt(i);
                        if (v instanceof RainDrop) {
                            ((RainDrop) v).advance(delta / 200.0f);
                        }
                    }
                } else {
                    // Ending the animator once every drop is gone stops empty ticks; startRain
                    // creates a new animator for the next run.
                    animator.end();
                }
            }
        });

        int count = 0;
        while (count++ < 5) {
            addDrop();
        }
        startTime = System.currentTimeMillis();
        animator.start();
    }

    private void addDrop() {
        RainDrop drop = new RainDrop(getContext());
        drop.setImageBitmap(bitmap);
        addView(drop, new ViewGroup.LayoutParams(dropWidth, dropHeight));
        drop.reset();
    }

    private float randomBetween(float min, float max) {
        // Both bounds are inclusive and the order of the arguments does not matter;
        // randomBetween(-30, 30) is nextInt(61) - 30, giving -30 to 30. Fractions are cut off by
        // the int casts.
        return min > max ? random.nextInt((int) (min - max + 1)) + max : random.nextInt((int) (max - min + 1)) + min;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops are removed before the bitmap is recycled, and the animator is cancelled so no
        // tick can touch the recycled bitmap after the view leaves the window.
        removeAllViews();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

}
