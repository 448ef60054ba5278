/*
 * Horizontal list that can scroll a chosen item so its left edge lands at a fixed offset from the
 * start; by default that offset is the margin that centres an item of the R.dimen.ha width on
 * screen. During a touch it stops a tagged enclosing ViewPagerForSlider and the nearest enclosing
 * RecyclerView from intercepting. It hands the gesture back to the outer list only once the finger
 * has moved vertically past the paging touch slop. Both ancestors are found by walking up the
 * parent chain and are cached once found.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.view.ViewPagerForSlider;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

/**
 * 视频滚动控制类
 */
public class RelativeVideoRecyclerView extends RecyclerView {

    private LinearLayoutManager layoutManager;
    private ViewPager mainVideoPager;
    private RecyclerView outerRecyclerView;

    private int targetPosition;
    /**
     * -1 means not yet computed; getScrollOffset fills it in on first use.
     */
    private int scrollOffset = -1;

    private float downX;
    private float downY;

    private int touchSlop;
    private String pagerTag;

    private boolean pendingScroll;

    public RelativeVideoRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public RelativeVideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RelativeVideoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);

        addOnScrollListener(new VideoScrollListener());

        pagerTag = context.getResources().getString(R.string.km);

        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
    }

    /**
     * A visible item is scrolled by its left edge minus the offset, e.g. a left of 500 with an
     * offset of 240 scrolls 260 px. An item outside the visible range is only brought into view by
     * smoothScrollToPosition, without the offset.
     */
    public void smoothScrollToItem(int position) {
        targetPosition = position;
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        if (position < firstPosition) {
            smoothScrollToPosition(position);
            pendingScroll = true;
        } else if (position <= lastPosition) {
            // Children are indexed from the first visible position, so position 5 with first
            // visible 3 is child 2.
            View target = getChildAt(position - firstPosition);
            smoothScrollBy(target.getLeft() - getScrollOffset(), 0);
        } else {
            smoothScrollToPosition(position);
            pendingScroll = true;
        }
    }


    public void jumpToItemOffset(int position) {
        // Jumps without animation, placing the item's leading edge scrollOffset px from the start.
        layoutManager.scrollToPositionWithOffset(position, getScrollOffset());
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Disallow is reasserted on every intercepted event, so the outer list is released only by
        // a move that passes the vertical check below, and the tagged pager stays blocked.
        if (getMainVideoTabFragmentPager() != null) {
            getMainVideoTabFragmentPager().requestDisallowInterceptTouchEvent(true);
        }

        if (getOuterRv() != null) {
            getOuterRv().requestDisallowInterceptTouchEvent(true);
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                float absDx = Math.abs(dx);
                float absDy = Math.abs(dy);


                // Only vertical travel from the down point is checked; any amount of horizontal
                // movement keeps the gesture in this list.
                if (absDy > touchSlop && getOuterRv() != null) {
                    getOuterRv().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    private ViewPager getMainVideoTabFragmentPager() {
        // The walk repeats on each call until a match is cached. Only a ViewPagerForSlider whose
        // tag string equals the R.string.km resource is accepted; other pagers on the way up are
        // skipped.
        if (mainVideoPager == null) {
            ViewParent parent = getParent();
            while (parent != null) {
                if (parent instanceof ViewPagerForSlider) {
                    ViewPagerForSlider pager = (ViewPagerForSlider) parent;
                    Object tag = pager.getTag();

                    if (!TextUtils.isEmpty(pagerTag) && tag != null && pagerTag.equals(tag.toString())) {
                        mainVideoPager = pager;
                        break;
                    }
                }

                parent = parent.getParent();
            }
        }

        return mainVideoPager;
    }

    private RecyclerView getOuterRv() {
        // Caches the nearest RecyclerView ancestor; while there is none, the walk repeats on each
        // call.
        if (outerRecyclerView == null) {
            ViewParent parent = getParent();
            while (parent != null) {
                if (parent instanceof RecyclerView) {
                    outerRecyclerView = (RecyclerView) parent;
                    break;
                }

                parent = parent.getParent();
            }
        }

        return outerRecyclerView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        pendingScroll = false;
        return super.onTouchEvent(e);
    }

    class VideoScrollListener extends OnScrollListener{

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    public void setScrollOffset(int offset) {
        scrollOffset = offset;
    }

    public int getScrollOffset() {
        // Computed once as half of the screen width minus the R.dimen.ha size, e.g. (1080 - 600) /
        // 2 = 240. If the application or its resources are missing, or an exception is thrown, the
        // -1 is clamped to 0 and cached, as is any negative result. Passing -1 to setScrollOffset
        // forces a recompute.
        if (scrollOffset == -1) {
            try {
                if (BaseApplication.getInstance() != null && BaseApplication.getInstance().getResources() != null) {
                    scrollOffset = SystemUtils.getScreenWidth()
                            - BaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.ha);
                    scrollOffset /= 2;
                }
            } catch (Exception error) {
                error.printStackTrace();
            }

            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
        }
        return scrollOffset;
    }
}
