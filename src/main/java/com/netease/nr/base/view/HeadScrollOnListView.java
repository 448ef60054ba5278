/*
 * Frame layout that moves a header view in step with a ListView's scroll. On every pre-draw pass
 * while attached, it estimates how far the list has scrolled. An optional callback may change that
 * offset, and the header's content is then scrolled to it with scrollTo. The list and header are
 * set from outside, and nothing happens until both are set. Row heights are recorded per adapter
 * position as rows become first visible, so the estimate covers only rows already seen.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * HeadScroll with ScrollListView<br>
 * Usage:<br>
 * 1.设置listView 属性<br>
 * 2.设置head view属性<br>
 * 
 */
public class HeadScrollOnListView extends FrameLayout {

    /** head view的滚动调整interface **/
    public interface HeadScrollCallback {
        /**
         * Returns the offset to apply; it receives the raw estimate and the header's measured
         * height.
         */
        public int adjustScroll(View headView, int scroll, int headViewHeight);
    }

    private ListView listView;
    private View headView;

    public HeadScrollOnListView(Context context) {
        super(context);
    }

    public HeadScrollOnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadScrollOnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so the header tracks the list only while
        // this view is in a window.
        this.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    private HeadScrollCallback headScrollCallBack;

    public HeadScrollCallback getHeadScrollCallBack() {
        return headScrollCallBack;
    }

    public void setHeadScrollCallBack(HeadScrollCallback headScrollCallBack) {
        this.headScrollCallBack = headScrollCallBack;
    }

    /**
     * Listen for before draw, compute offset.
     */
    public ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            scrollHeadView();
            // Returning true lets the current draw pass go ahead.
            return true;
        }
    };

    /**
     * 根据ListView的Scroll，调整headView的滚动偏移量，每次调整会执行headScrollCallBack的adjustScroll方法<br>
     */
    public void scrollHeadView() {
        if (headView == null || listView == null) {
            return;
        }

        int scroll = getScroll();

        int headViewHeight = headView.getMeasuredHeight();
        if (getHeadScrollCallBack() != null) {
            scroll = getHeadScrollCallBack().adjustScroll(headView, scroll, headViewHeight);
        }
        // scrollTo moves the header's content by the offset, not the header's own bounds.
        headView.scrollTo(0, scroll);
    }

    /**
     * Scroll estimate: how far the first visible row is pushed above the top, plus the recorded
     * heights of all earlier positions. Example: first visible position 3 at top -20, with rows 0
     * to 2 recorded at 100 each, gives 320. Positions never recorded add nothing, so jumping far
     * down gives too small a value.
     */
    private int getScroll() {
        int scroll = 0;
        ListView tempListView = listView;
        if (tempListView == null) {
            return scroll;
        }
        View child = tempListView.getChildAt(0);
        if (child == null) {
            return scroll;
        }
        scroll = -child.getTop();
        // Records the current first row's height under its adapter position for later estimates.
        itemHeights.put(tempListView.getFirstVisiblePosition(), child.getHeight());
        for (int i = 0; i < tempListView.getFirstVisiblePosition(); i++) {
            if (itemHeights.get(i) != null)
                scroll += itemHeights.get(i);
        }
        return scroll;
    }

    /**
     * Adapter position to row height in pixels, filled by getScroll.
     */
    private Dictionary<Integer, Integer> itemHeights = new Hashtable<Integer, Integer>();

}
