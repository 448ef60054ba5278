/*
 * Shows a horizontally scrolling row of tabs kept in step with a ViewPager. setViewPager clears
 * the strip, puts an inner page-change listener on the pager and builds one tab view per adapter
 * page in populateTabStrip. That listener moves the strip's indicator, scrolls this view and
 * updates each tab's selected state, then forwards every callback to the listener given through
 * setOnPageChangeListener. Tab clicks go the other way, through TabClickListener to
 * viewPager.setCurrentItem. tabLayoutRes, tabTextViewId, tabTitles and distributeEvenly are read
 * only while tabs are built, so changes to them show after the next refreshTabs.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 配合ViewPager使用的TabLayout，通过setSelectedIndicatorColors设置指示条颜色。
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface IndexMapper {
        public int mapIndex(int index);
    }

    /**
     * Default side padding of a tab in dp, used when the layout attribute gives none; 13 dp
     * becomes 26 px at density 2.0.
     */
    public static int getTabViewPaddingDips() {
        return 13;
    }


    /**
     * 距离tab左右边界的边距
     */
    private int tabPadding;

    /**
     * 外部设置的ViewPager页面变化监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * 自定义tab布局及其中标题TextView的id
     */
    int tabLayoutRes, tabTextViewId;


    /**
     * Content descriptions keyed by tab index; an index with no entry leaves that tab's
     * description unset.
     */
    final SparseArray<String> tabTitles = new SparseArray<>();
    /**
     * When true, each new tab gets width 0 and weight 1, so the strip's width is split equally
     * between tabs.
     */
    boolean distributeEvenly = true;
    /**
     * The only child of this scroll view; holds the tab views and receives the scroll position and
     * indicator colors.
     */
    final SlidingTabStrip tabStrip;
    /**
     * Null until setViewPager; populateTabStrip and onAttachedToWindow do nothing while it is
     * null.
     */
    ViewPager viewPager;

    /**
     * Space in px left to the left of the selected tab when scrolling to it.
     */
    private final int tabScrollOffset;
    /**
     * Applied to default tabs when they are created and to existing tabs by setTabViewTextColor;
     * null keeps the text view's own color.
     */
    private ColorStateList tabTextColor;

    //阴影相关
    private Drawable leftShadow;
    private Drawable rightShadow;
    /**
     * 28 dp in px, so 56 px at density 2.0.
     */
    private final int shadowWidth;
    /**
     * Gates both drawing and setSideShadowColor, so setSideShadowEnable(true) must come first or
     * the color call is ignored.
     */
    private boolean sideShadowEnabled;


    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        float density = getResources().getDisplayMetrics().density;

        // Both sizes are truncated to whole px; at density 3.0 the offset is 72 px and the shadow
        // 84 px.
        tabScrollOffset = (int) (24.0F * density);
        shadowWidth = (int) (28.0F * density);


        // Index 0 of the styleable array is read as a dimension; when it is absent the default 0
        // triggers the fallback below. The array is recycled only after that read.
        TypedArray tab = context.obtainStyledAttributes(attrs, com.nt.topline.res.SlidingTabLayoutStyleables.SlidingTabLayout);
        tabPadding = tab.getDimensionPixelSize(0, 0);
        tab.recycle();
        // Non-positive padding falls back to 13 dp, for example 39 px at density 3.0.
        if (tabPadding <= 0) {
            tabPadding = (int) (density * getTabViewPaddingDips());
        }

        // Together with setFillViewport(true), the strip is at least as wide as this view, which
        // lets weighted tabs share the visible width.
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }


    /**
     * 按下时禁止父布局拦截触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, ancestors are asked not to intercept for the rest of the gesture, so
        // horizontal drags stay with this view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Still delegates, so HorizontalScrollView can start its own drag.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Both gradients run from the given color at the outer edge to the second color toward the
     * middle.
     */
    private void createShadows(int sl_color, int sr_color) {
        int[] shadowColors = new int[]{sl_color, sr_color};
        leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
        rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
    }

    /**
     * Shadows are drawn after the children so they lie over the tabs. Bounds add getScrollX()
     * because the canvas is in scrolled content coordinates. A shadow is drawn only on a side that
     * can still scroll, so at scrollX 0 only the right one shows.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (sideShadowEnabled) {
            if (canScrollHorizontally(-1)) {
                leftShadow.setBounds(getScrollX(), 0, getScrollX() + shadowWidth, getHeight());
                leftShadow.draw(canvas);
            }
            if (canScrollHorizontally(1)) {
                rightShadow.setBounds(getScrollX() + getWidth() - shadowWidth, 0, getScrollX() + getWidth(), getHeight());
                rightShadow.draw(canvas);
            }

        }
    }

    /**
     * Does not invalidate; the change shows on the next draw.
     */
    public void setSideShadowEnable(boolean enabled) {
        this.sideShadowEnabled = enabled;

    }

    /**
     * Only tabs built after this call use the new flag; existing tabs keep their layout until
     * refreshTabs.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
        if (!distributeEvenly) {
            tabStrip.setSelectedIndicatorColor(tabPadding / 2);
        } else {
            tabStrip.setSelectedIndicatorColor(Color.TRANSPARENT);
        }
    }

    /**
     * 设置指示条的颜色
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setIndicatorColors(colors);
    }

    /**
     * 设置ViewPager滑动变化的监听
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one listener is held; it is called after this class's own handling of each event.
        this.pageChangeListener = listener;
    }

    /**
     * 关联ViewPager
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed even for a null pager, so passing null leaves an empty strip.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // ViewPager.setOnPageChangeListener keeps a single listener, so this replaces any set
            // earlier on the pager; outside code should listen through this class instead.
            viewPager.setOnPageChangeListener(new PageChangeListener());
            populateTabStrip();
        }
    }

    /**
     * 设置文字颜色
     */
    public void setTabViewTextColor(ColorStateList colors) {
        // Returns early when the same instance, or null again, is passed.
        if(tabTextColor == colors)
            return ;
        this.tabTextColor = colors;
        int count = tabStrip.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = tabStrip.getChildAt(i);
            TextView tabView = null;
            // A custom layout's title is looked up by tabTextViewId; otherwise the child itself is
            // used if it is a TextView, and other children are skipped.
            if (tabLayoutRes != 0)
                tabView = (TextView) child.findViewById(tabTextViewId);
            if (tabView == null && TextView.class.isInstance(child)) {
                tabView = (TextView) child;
            }
            if (tabView != null) {
                tabView.setTextColor(colors);
            }
        }
        invalidate();

    }

    /**
     * The color sits at each outer edge and fades to transparent.
     */
    public void setSideShadowColor(int color) {
        if (sideShadowEnabled) {
            createShadows(color, Color.TRANSPARENT);
            invalidate();
        }

    }

    /**
     * Create a default view to be used for tabs when no custom tab layout is set.
     */
    View createDefaultTabView(Context context) {
        // Centered 18 sp text with wrap-content width; the explicit LinearLayout params are what
        // populateTabStrip casts when distributeEvenly is true.
        TextView textView = new TabTextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        if (tabTextColor != null)
            textView.setTextColor(tabTextColor);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // If we're running on ICS or newer, enable all-caps
            textView.setAllCaps(true);
        }

        textView.setPadding(tabPadding, 0, tabPadding, 0);

        return textView;
    }


    /**
     * 移除并重新生成所有tab
     */
    public void refreshTabs() {
        // Needed after the adapter's page count or titles change, since tabs are built only in
        // populateTabStrip.
        if (tabStrip != null) {
            tabStrip.removeAllViews();
        }
        populateTabStrip();
    }

    public void updateTabs() {
        refreshTabs();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Tabs are rebuilt after a state restore.
        refreshTabs();
    }

    /**
     * 渲染tab标题
     */
    void populateTabStrip() {
        // Leaves the strip empty when there is no pager, no adapter or no pages. One click
        // listener is shared by all tabs and finds the tab by identity.
        if (viewPager != null) {
            final PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() != 0) {
                final OnClickListener tabClickListener = new TabClickListener();

                for (int i = 0; i < adapter.getCount(); i++) {

                    View tabView = null;
                    TextView tabTitleView = null;

                    if (tabLayoutRes != 0) {
                        // Inflated against tabStrip with attachToRoot false, so the view gets
                        // layout params from its XML but is only added below.
                        tabView = LayoutInflater.from(getContext()).inflate(tabLayoutRes, tabStrip, false);
                        tabTitleView = (TextView) tabView.findViewById(tabTextViewId);
                    }

                    if (tabView == null) {
                        tabView = createDefaultTabView(getContext());
                    }

                    if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                        tabTitleView = (TextView) tabView;
                    }

                    if (distributeEvenly) {
                        // The cast relies on the tab view carrying LinearLayout params.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        lp.width = 0;
                        lp.weight = 1;
                    }

                    if (tabTitleView != null) {
                        tabTitleView.setText(adapter.getPageTitle(i));
                    }

                    tabView.setOnClickListener(tabClickListener);
                    String desc = tabTitles.get(i, null);
                    if (desc != null) {
                        tabView.setContentDescription(desc);
                    }
                    tabStrip.addView(tabView);
                    // Only the current page's tab starts selected; onPageSelected updates the rest
                    // later.
                    if (i == viewPager.getCurrentItem()) {
                        tabView.setSelected(true);
                    }
                }

            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            // Nothing happens here if tabs are not built yet, as scrollToTab returns on an empty
            // strip.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls to the tab's left edge plus positionOffset, minus tabScrollOffset unless this is the
     * first tab at rest. Example: tab 2 with left 300 px, offset 0 and tabScrollOffset 48 scrolls
     * to 252. HorizontalScrollView.scrollTo clamps the value to the content range.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int scrollx = selectedChild.getLeft() + positionOffset;
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child or are mid-scroll, keep the offset
                scrollx -= tabScrollOffset;
            }
            scrollTo(scrollx, 0);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last state reported by the pager; onPageSelected reads it.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final int tabStripChildCount = tabStrip.getChildCount();
            // Ignores positions that have no tab, such as callbacks before tabs exist.
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.setScrollPosition(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // Fraction of the current tab's width; at positionOffset 0.5 and a 200 px tab this is
            // 100 px, so the strip scrolls smoothly toward the next tab.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While dragging or settling, onPageScrolled already moves indicator and scroll; only
            // an idle selection jumps them here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0f);
                scrollToTab(position, 0);
            }

            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

    }

    /**
     * Finds the clicked tab's index; the page change animates only when the target is next to
     * tabStrip.getSelectedPosition(), so 2 to 3 animates and 2 to 5 jumps. A view not in the strip
     * is ignored.
     */
    class TabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    boolean jump = Math.abs(tabStrip.getSelectedPosition() - i) == 1;
                    viewPager.setCurrentItem(i, jump);
                    return;
                }
            }
        }
    }

    private static class TabTextView extends MyTextView {
        public TabTextView(Context context) {
            super(context);
        }

        @Override
        protected void dispatchSetSelected(boolean selected) {
            super.dispatchSetSelected(selected);
        }
    }
}
