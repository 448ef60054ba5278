/*
 * Shows a loading animation: the caller's element views are placed on a small circle, the whole
 * group spins, and then each element flies to its own target position and size. startLoading adds
 * the elements and requests a layout. The first onLayout that finds children places them on the
 * circle and starts the spin. When the spin ends, animationListener animates each child with
 * staggered delays and reports each finished element to the Listener. Targets must be set on every
 * ElementView before the spin ends, because they are read at that moment.
 */
package com.netease.newsreader.newarch.taste;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.util.List;

/**
 * 口味偏好loading的view
 */
public class TasteLoadingView extends ViewGroup {

    public TasteLoadingView(Context context) {
        this(context, null);
    }

    public TasteLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TasteLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    private List<ElementView> elements;
    private Listener listener;

    /**
     * The list is stored as given and returned by getElements. A second call adds more children,
     * but onLayout will not place them once laidOut is set.
     */
    public void startLoading(List<ElementView> elements, Listener listener) {
        this.listener = listener;
        this.elements = elements;
        for (ElementView element : elements) {
            addView(element);
        }
        requestLayout();
    }

    public List<ElementView> getElements() {
        return elements;
    }

    /**
     * Set by the first layout pass that has children and never cleared, so later passes leave the
     * placement and the running animations alone.
     */
    private boolean laidOut;
    private int elementCount = 6;
    /**
     * Half the side of each element's square on the circle, so 3dp gives a 6dp square.
     */
    private int elementRadius = (int) SystemUtils.dipToPx(getResources(), 3);
    /**
     * Distance from the circle's center to each element's center.
     */
    private int orbitRadius = (int) SystemUtils.dipToPx(getResources(), 10);
    private Interpolator interpolator = new AccelerateInterpolator();

    private AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            int count = getChildCount();
            if (count == 0) {
                return;
            }
            // Child i starts after i * 50 ms. With six children, starts fall at 0, 50 … 250 ms and
            // each move lasts 300 ms.
            for (int i = 0; i < count; i++) {
                final ElementView element = (ElementView) getChildAt(i);
                int w = element.getWidth();
                int h = element.getHeight();
                // A view with zero size would make the division below divide by zero, so 1 is used
                // instead.
                if (w == 0) {
                    w = 1;
                }
                if (h == 0) {
                    h = 1;
                }
                // Scale is the target size over the current size. A 6px element with a 60px target
                // gets a scale of 10.
                element.animate().x(element.getTargetX()).y(element.getTargetY())
                        .scaleX((float) element.getTargetWidth() / w)
                        .scaleY((float) element.getTargetHeight() / h)
                        .setDuration(300).setStartDelay(i * 50)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Called once per element, as each element's own move ends.
                                if (listener != null) {
                                    listener.onElementReady(element);
                                }
                            }
                        })
                        .start();
            }
        }
    };

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        if (count == 0 || laidOut) {
            return;
        }
        laidOut = true;

        // The center comes from the parent's size, not this view's bounds. It lies half the
        // parent's width and height from this view's top-left corner.
        final int left = ((ViewGroup) getParent()).getLeft();
        final int right = ((ViewGroup) getParent()).getRight();
        final int top = ((ViewGroup) getParent()).getTop();
        final int bottom = ((ViewGroup) getParent()).getBottom();

        final int xCenter = (right - left) / 2;
        final int yCenter = (bottom - top) / 2;

        // place the children evenly on a circle around the parent's center
        final int degreeStep = 360 / count;
        int degree = 0;
        for (int i = 0; i < count; i++) {
            // At 0 degrees, sin is 0 and cos is 1, so the first element sits straight above the
            // center. With six children the step is 60 degrees and x shrinks next, so later
            // elements go counterclockwise. Integer division leaves a gap when the count does not
            // divide 360; seven children get 51-degree steps.
            int x = (int) (xCenter - orbitRadius * Math.sin(degree * Math.PI / 180));
            int y = (int) (yCenter - orbitRadius * Math.cos(degree * Math.PI / 180));
            ((ElementView) getChildAt(i)).layout(x - elementRadius, y - elementRadius, x + elementRadius, y + elementRadius);
            degree += degreeStep;
        }

        // Rotates the group by 2880 degrees, which is eight turns, in 3 seconds with acceleration.
        // The children are carried around with it, and the staggered moves start only when the
        // rotation ends.
        animate().rotation(360 * 8).setDuration(3000).setInterpolator(interpolator)
                .setListener(animationListener).start();
    }

    public interface Listener {
        void onElementReady(ElementView elementView);
    }

    public static class ElementView extends View {

        private int elementId;

        public ElementView(Context context) {
            this(context, null);
        }

        public ElementView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ElementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setBackgroundColor(Color.BLUE);
        }

        public int getElementId() {
            return elementId;
        }

        public void setElementId(int elementId) {
            this.elementId = elementId;
            // Ids 1 to 6 pick a drawable. Any other id keeps the blue background set in the
            // constructor.
            switch (elementId) {
                case 1:
                    setBackgroundResource(R.drawable.oc);
                    break;
                case 2:
                    setBackgroundResource(R.drawable.od);
                    break;
                case 3:
                    setBackgroundResource(R.drawable.oe);
                    break;
                case 4:
                    setBackgroundResource(R.drawable.of);
                    break;
                case 5:
                    setBackgroundResource(R.drawable.og);
                    break;
                case 6:
                    setBackgroundResource(R.drawable.oh);
                    break;
            }
        }

        /**
         * Targets default to 0. An element whose targets were never set moves to 0,0 and shrinks
         * to zero size.
         */
        private int targetWidth;

        private int targetHeight;

        private int targetX;

        private int targetY;

        public void setTargetSize(int targetWidth, int targetHeight) {
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
        }

        public void setTargetPoint(int targetX, int targetY) {
            this.targetX = targetX;
            this.targetY = targetY;
        }

        public int getTargetX() {
            return targetX;
        }

        public int getTargetY() {
            return targetY;
        }

        public int getTargetWidth() {
            return targetWidth;
        }

        public int getTargetHeight() {
            return targetHeight;
        }
    }
}
