/*
 * A ViewPager with a page indicator and optional looping. An adapter that implements
 * LoopPagerAdapter with more than one real page is shown as realCount + 2 virtual pages. Virtual 0
 * stands for the last real page and virtual realCount + 1 for the first. When scrolling goes idle
 * on either edge page, the pager snaps to the matching real page. An internal page listener turns
 * virtual positions into real ones for the indicator and for the caller's listener. A
 * DataSetObserver keeps both in step with data changes.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager and its indicator
 */
public class ViewPagerWithIndicator extends ViewPager {

    /**
     * Holds the adapter the observer is registered on, so it can be removed from that adapter when
     * a new one is set.
     */
    private PagerAdapter wrappedAdapter;
    private ViewPager.OnPageChangeListener userPageListener;
    private Indicator indicator;
    /**
     * Guards against registering or removing the observer twice across setAdapter, attach and
     * detach.
     */
    private boolean observerRegistered;
    private boolean hideWhenUnnecessary;
    private boolean looping;
    /**
     * Holds the count seen at the last data change. It is used to spot a looping adapter growing
     * from at most one page to several.
     */
    private int lastCount;
    /**
     * The real, unwrapped index of the selected page. It is reapplied to the indicator on every
     * update.
     */
    private int currentPosition = 0;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {

            int count = getCount();

            // Once a looping adapter grows past one page, edge pages appear. Setting the adapter
            // again rebuilds the pages and moves to virtual 1, the first real page.
            if (looping && lastCount <= 1 && count > 1) {
                setAdapter(getAdapter());
            } else {
                super.onChanged();
                updateIndicator();
                lastCount = count;
            }
        }
    };

    public ViewPagerWithIndicator(Context context) {
        super(context);
        registerPageListener();
    }

    public ViewPagerWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerPageListener();
    }

    /**
     * Implementing this on a PagerAdapter turns looping on. onBeforeJump and onAfterJump bracket
     * each snap from an edge page.
     */
    public interface LoopPagerAdapter {
        int getRealCount();
        void onBeforeJump();
        void onAfterJump();
    }

    public static int getVirtualCount(LoopPagerAdapter adapter) {
        if (adapter == null) return 0;
        int realCount = adapter.getRealCount();
        // Example: 3 real pages give 5 virtual pages. One page or none gets no edge pages.
        return realCount > 1 ? (realCount + 2) : realCount;
    }

    public static int wrapPosition(LoopPagerAdapter adapter, int position) {
        if (adapter == null) return position;
        int realCount = adapter.getRealCount();
        if (realCount <= 1) return position;
        // Example with 3 real pages: virtual 0 gives 2, virtual 4 gives 0 and virtual 2 gives 1.
        if (position == 0) return realCount - 1;
        if (position == (realCount + 1)) return 0;
        return position - 1;
    }

    private final SimpleOnPageChangeListener pageListener = new SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            currentPosition = toRealPosition(position);
            if (indicator != null) {
                indicator.setCurrentItem(currentPosition);
            }
            if (userPageListener != null) {
                userPageListener.onPageSelected(currentPosition);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Edge snapping waits until scrolling is idle, after the swipe onto the edge page has
            // settled.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                jumpIfAtEdge();
            }
            if (userPageListener != null) {
                userPageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A scroll over virtual 0 is reported to callers as the last real page.
            int realPos = toRealPosition(position);
            if (userPageListener != null) {
                userPageListener.onPageScrolled(realPos, positionOffset, positionOffsetPixels);
            }
        }
    };

    private void registerPageListener() {
        setOnPageChangeListener(pageListener);
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
        updateIndicator();
    }

    public void setHideIndicatorWhenUnnecessary(boolean hide) {
        hideWhenUnnecessary = hide;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {

        super.setAdapter(adapter);
        // A null adapter, or one that does not implement LoopPagerAdapter, turns looping off.
        looping = adapter != null && (adapter instanceof LoopPagerAdapter);

        // Unregistering clears observerRegistered, so the observer moves from the old adapter to
        // the new one.
        unregisterObserver();
        wrappedAdapter = adapter;
        registerObserver();

        updateIndicator();

        if (looping) {
            // With more than one real page, virtual 1 is the first real page and has an edge page
            // on each side.
            setCurrentItem(1);
        }

        lastCount = getCount();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached pager gets no data callbacks. Attaching registers the observer again.
        unregisterObserver();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerObserver();
    }

    private void registerObserver() {
        if (wrappedAdapter != null && !observerRegistered) {
            observerRegistered = true;
            wrappedAdapter.registerDataSetObserver(dataSetObserver);
        }
    }

    private void unregisterObserver() {
        if (wrappedAdapter != null && observerRegistered) {
            observerRegistered = false;
            wrappedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
    }

    @Override
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        // Only the internal listener reaches the superclass. Any other listener, null included, is
        // stored as userPageListener and receives real positions.
        if (listener == pageListener) {
            super.setOnPageChangeListener(listener);
        } else {
            userPageListener = listener;
        }
    }

    private void updateIndicator() {
        if (indicator != null) {
            int totalItems = getRealCount();
            indicator.setTotalItems(totalItems);
            indicator.setCurrentItem(currentPosition);
            // INVISIBLE keeps the indicator's layout space. It hides only when hideWhenUnnecessary
            // is set and there is at most one real page.
            indicator.setVisibility(hideWhenUnnecessary && totalItems <= 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Returns whether a snap happened. With 3 real pages, resting on virtual 0 moves without
     * animation to virtual 3 (real 2), and resting on virtual 4 moves to virtual 1 (real 0).
     */
    private boolean jumpIfAtEdge() {
        boolean jumped = false;
        if (looping) {
            int currentItem = getCurrentItem();
            int realCount = getRealCount();
            if (realCount > 1) {
                if (currentItem == 0) {
                    beforeJump();
                    setCurrentItem(realCount, false);
                    afterJump();
                    jumped = true;
                } else if (currentItem == (realCount+1)) {
                    beforeJump();
                    setCurrentItem(1, false);
                    afterJump();
                    jumped = true;
                }
            }
        }
        return jumped;
    }

    private void beforeJump() {
        PagerAdapter adapter = getAdapter();
        if (adapter !=null && looping) {
            ((LoopPagerAdapter) adapter).onBeforeJump();
        }
    }

    private void afterJump() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null && looping) {
            ((LoopPagerAdapter) adapter).onAfterJump();
        }
    }

    private int getCount() {
        PagerAdapter adapter = getAdapter();
        // For a looping adapter the count comes from getVirtualCount, not from the adapter's own
        // getCount.
        return adapter == null ? 0 : looping ? getVirtualCount((LoopPagerAdapter) adapter) : adapter.getCount();
    }

    private int getRealCount() {
        PagerAdapter adapter = getAdapter();
        return adapter == null ? 0 : looping ? ((LoopPagerAdapter) adapter).getRealCount() : adapter.getCount();
    }

    private int toRealPosition(int position) {
        PagerAdapter adapter = getAdapter();
        return looping ? wrapPosition((LoopPagerAdapter) adapter, position) : position;
    }
}
