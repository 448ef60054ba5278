/*
 * Abstract base for indicator strips. It keeps a total count and a selected index, and calls the
 * subclass hooks refreshItems and refreshSelection when either changes. With auto-hide on, each
 * change makes the view visible and reschedules a fade on a Handler bound to the creating thread's
 * looper. When that animation ends the view becomes invisible. Theme changes pass to onApplyTheme.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 指示器视图
 */
public abstract class Indicator extends LinearLayout implements Animation.AnimationListener {

    private final Handler handler = new Handler();

    /**
     * -1 until a count is set; setCurrentItem accepts no index while it is -1 or less.
     */
    private int totalItems = -1;

    /**
     * -1 means nothing is selected.
     */
    private int currentItem = -1;

    /**
     * Delay in milliseconds before fading; 0 or less turns auto-hide off.
     */
    private int autoHideDelay = -1;

    private Animation hideAnimation;

    /**
     * The fade animation is loaded on first use and reused, with this view as its listener so the
     * end hides the view.
     */
    private final Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            if (hideAnimation == null) {
                hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ad);
                hideAnimation.setAnimationListener(Indicator.this);
            }
            startAnimation(hideAnimation);
        }

    };

    public Indicator(Context context) {
        super(context);
        disableFocus(context);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableFocus(context);
    }

    public Indicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableFocus(context);
    }

    private void disableFocus(Context context) {
        // Indicators are made non-focusable in every constructor.
        setFocusable(false);
    }

    protected int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        // refreshItems runs while currentItem still holds the old index, which is reset to -1 only
        // afterwards. After the reset, the next valid setCurrentItem is applied even if it repeats
        // the old index.
        if (totalItems != this.totalItems) {
            this.totalItems = totalItems;
            refreshItems();
            // Removing first keeps only the latest scheduled hide.
            handler.removeCallbacks(hideRunnable);
            if (autoHideDelay > 0) {
                setVisibility(View.VISIBLE);
                handler.postDelayed(hideRunnable, autoHideDelay);
            }
            currentItem = -1;
        }
    }

    protected abstract void refreshItems();

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        // Indexes outside 0 to totalItems - 1, and repeats of the current index, are ignored.
        if (currentItem >= 0 && currentItem < totalItems && currentItem != this.currentItem) {
            this.currentItem = currentItem;
            refreshSelection();
            handler.removeCallbacks(hideRunnable);
            if (autoHideDelay > 0) {
                setVisibility(View.VISIBLE);
                handler.postDelayed(hideRunnable, autoHideDelay);
            }
        }
    }

    protected abstract void refreshSelection();

    public void setAutoHide(boolean autoHide) {
        if (autoHide) {
            // Each count or item change shows the indicator, and hiding starts 300 ms after the
            // latest one.
            autoHideDelay = 300;
            // The indicator stays hidden until the first count or item change shows it.
            setVisibility(View.INVISIBLE);
        } else {
            autoHideDelay = -1;
            this.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Invisible rather than gone, so the layout keeps its space.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Final, so subclasses react through onApplyTheme instead.
     */
    public final void applyTheme(ThemeManager dataSource) {
        onApplyTheme(dataSource);
    }

    protected void onApplyTheme(ThemeManager dataSource) {
    }

}
