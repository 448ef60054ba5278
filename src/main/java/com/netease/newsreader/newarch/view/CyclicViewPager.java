/*
 * ViewPager that can loop. A WrappedPagerAdapter wraps the caller's adapter and, with cycle on,
 * adds an extra page at each end showing the last and the first real item. When scrolling settles
 * on an extra page, the page-change wrapper jumps without animation to the matching real page, and
 * listeners receive real positions in onPageSelected. An AutoScroller is passed touch events and
 * runs between attach and detach when auto scrolling is enabled. setAdapter must be called before
 * any method that reads the adapter.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.util.AutoScroller;

/**
 * 支持循环播放的 {@link ViewPager}
 *
 */

public class CyclicViewPager extends ViewPager implements Refreshable {

    /**
     * On by default; changing it later changes the wrapper's page count.
     */
    private boolean cycle = true;

    private WrappedPagerAdapter adapter;

    private boolean canAutoScroll;

    private AutoScroller autoScroller;

    public CyclicViewPager(Context context) {
        this(context, null);
    }

    public CyclicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoScroller = new AutoScroller(this);
        // Installs the wrapper even with no outside listener, because the wrapper performs the
        // edge-page jump.
        setOnPageChangeListener(null);
    }

    public void setCycle(boolean cycle) {
        boolean oldCycle = this.cycle;
        this.cycle = cycle;
        if (oldCycle != this.cycle && adapter != null) {
            // Changing cycle changes the adapter's count, so the pager is notified and its
            // position re-clamped. Before setAdapter there is no adapter, so nothing is notified.
            adapter.refreshData();
        }
    }

    public void setCanAutoScroll(boolean b) {
        // Read in onAttachedToWindow, so set it before attaching or call startAutoScroll
        // afterwards.
        canAutoScroll = b;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    public void startAutoScroll(){
        if (canAutoScroll) {
            autoScroller.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    public void stopAutoScroll(){
        autoScroller.stop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (canAutoScroll) {
            // The auto scroller is handed each event before normal dispatch.
            autoScroller.handleTouchEvent(ev);
        }
        try {
            // An exception from the normal dispatch is swallowed, and the event is reported as
            // consumed.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // 忽略父类分发触摸事件时抛出的异常
        }
        return true;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Any listener, including one set later such as an IconPageIndicator, is wrapped,
        // replacing the previous wrapper and its listener.
        super.setOnPageChangeListener(new PageChangeWrapper(listener)); // 为了处理真实的order
    }

    private class PageChangeWrapper implements OnPageChangeListener {

        private OnPageChangeListener listener;

        public PageChangeWrapper(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions passed here are the adjusted ones, including the extra pages.
            if (listener != null) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (listener != null) {
                // Example with 3 real pages: adjusted 1 to 3 arrive as 0 to 2, 0 arrives as 2, and
                // 4 arrives as 0.
                listener.onPageSelected(toRealPosition(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
            // Runs only once the scroll is idle, so the jump is not seen: with 3 real pages, idle
            // at 4 jumps to 1 and idle at 0 jumps to 3.
            if (cycle && state == SCROLL_STATE_IDLE) {
                int position = getCurrentItem();
                setAdjustedCurrentItem(position);
            }
        }
    }

    public int getNormalCurrentItem() {
        return toRealPosition(getCurrentItem());
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The adapter must be non-null, since the wrapper registers an observer on it.
        this.adapter = new WrappedPagerAdapter(adapter);
        super.setAdapter(this.adapter);
        if (cycle) {
            setCurrentItem(1, false); // 如果 cycle，虚的索引0要错过去
        }
    }

    public void moveToStartItem() {
        // With cycle the wrapper's count includes the two extras, so this lands on position 1, the
        // first real page.
        setCurrentItem(cycle && adapter.getCount() > 1 ? 1 : 0, false);
    }

    public int getNormalCount() {
        return adapter.getRealCount();
    }

    private int toRealPosition(int adjustedPosition) {
        return adapter.getRealPosition(adjustedPosition);
    }

    public void setAdjustedCurrentItem(int position) {
        setCurrentItemInternal(position, false);
    }

    public void setCurrentItemByNormalPos(int position) {
        if (cycle) {
            // Adds 1 to skip the leading extra page, e.g. real 0 goes to adjusted 1.
            setCurrentItem(position + 1); // TODO 需要支持不同于 0 开始的范围
        } else {
            setCurrentItem(position);
        }
    }

    public void setCurrentItemInternal(int position, boolean smoothScroll) {
        // Folds edge positions onto real ones: count-1 (the trailing extra page) or beyond goes to
        // 1, and position 0 goes to count-2, the last real page.
        if (position >= adapter.getCount() - 1) {
            setCurrentItem(1, smoothScroll);
        } else if (position == 0) {
            setCurrentItem(adapter.getCount() - 2, smoothScroll);
        } else {
            setCurrentItem(position, smoothScroll);
        }
    }

    private class WrappedPagerAdapter extends PagerAdapter {

        private PagerAdapter pagerAdapter;

        public WrappedPagerAdapter(PagerAdapter pagerAdapter) {
            this.pagerAdapter = pagerAdapter;
            // Each change in the wrapped adapter is passed on to the pager through refreshData.
            this.pagerAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    refreshData();
                }

                @Override
                public void onInvalidated() {
                    refreshData();
                }
            });
        }

        private void refreshData() {
            notifyDataSetChanged();
            // After a data change the current position may land on an extra page or out of range,
            // so with cycle on it is re-clamped.
            if (cycle) {
                setAdjustedCurrentItem(getCurrentItem());
            }
        }

        @Override
        public int getCount() {
            int count = getRealCount();
            // E.g. 3 real items give 5 adjusted pages, numbered 0 to 4.
            return count + (cycle ? 2 : 0); // 如果配置cycle，那么在两边分别加上一个view
        }

        // 实际的元素的数量
        public int getRealCount() {
            return pagerAdapter.getCount();
        }

        public int getRealPosition(int adjustedPosition) {
            int real = adjustedPosition;
            if (cycle) {
                if (adjustedPosition == 0) {
                    // adjusted最左侧index为0，但是1代表的是第一个真实的index，所以length-1是最后一个真实的index
                    real = getRealCount() - 1;
                } else if (adjustedPosition > getRealCount()) {
                    real = 0;// 越过最后一个真实位置时回到第一个
                } else {
                    real = adjustedPosition - 1; // 这里减去虚拟的左侧位置
                }
            }
            return real;
        }

        @Override
        public int getItemPosition(Object object) {
            return pagerAdapter.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return pagerAdapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // An extra page and its real counterpart ask the wrapped adapter for the same real
            // position (adjusted 1 and 4 both build item 0), so that adapter must be able to build
            // one item twice.
            int adjustPosition = cycle ? getRealPosition(position) : position;
            return pagerAdapter.instantiateItem(container, adjustPosition);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pagerAdapter.destroyItem(container, position, object);
        }

    }

    public void setAutoInterval(int autoInterval) {
        autoScroller.setInterval(autoInterval);
    }

    @Override
    public void refresh() {
        // Advances one page with animation; through setCurrentItemInternal, a target at or past
        // the trailing extra page becomes 1.
        setCurrentItemInternal(getCurrentItem() + 1, true);
    }

    @Override
    public int getCurrentItem() {
        int index = super.getCurrentItem();
        return index;
    }
}
