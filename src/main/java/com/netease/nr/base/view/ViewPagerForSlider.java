/*
 * Themes the pager's column tab strips. The pager finds SlidingTabLayout children, either by
 * scanning its direct children or by id, and hands each one to a static helper. The helper sets
 * the tab text colours, the indicator colour and, when asked, the side shadow colour from the
 * ThemeManager. Because the helper is static, a strip outside any pager can be themed the same
 * way.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * The pager of the column tabs. Its tab strip (a SlidingTabLayout) sits inside it as a decor
 * view, and the pager themes that strip with itself.
 */
public class ViewPagerForSlider extends ViewPager {

    public ViewPagerForSlider(Context context) {
        super(context);
    }

    public ViewPagerForSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Themes every tab strip that is a direct child of the pager; side shadows that are on take the
     * page background colour.
     */
    public void applyTheme(ThemeManager themeManager) {
        // Only direct children are checked; a strip nested deeper is reached through the id
        // overload.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SlidingTabLayout) {
                applyTabTheme(getContext(), themeManager, child, R.color.base_page_background);
            }
        }
    }

    /**
     * Themes the tab strip with the given id inside the pager, as {@link #applyTheme(ThemeManager)} does.
     */
    public void applyTheme(ThemeManager themeManager, int tabLayoutId) {
        // findViewById searches the whole subtree; when the id is missing it yields null, which
        // the helper ignores.
        applyTabTheme(getContext(), themeManager, findViewById(tabLayoutId), R.color.base_page_background);
    }

    /**
     * Gives a tab strip the theme's tab text colours and indicator colour. shadowColorRes, when
     * not 0, also colours the strip's side shadows. Views that are no SlidingTabLayout are left
     * as they are.
     */
    public static void applyTabTheme(Context context, ThemeManager themeManager, View tabLayout, int shadowColorRes) {
        // Null views, other view types and a missing ThemeManager all return without changing
        // anything.
        if (!(tabLayout instanceof SlidingTabLayout) || themeManager == null) {
            return;
        }
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) tabLayout;
        slidingTabLayout.setTabViewTextColor(themeManager.getColorStateList(context, R.color.a0j));
        // Text takes the whole colour state list so it can differ by tab state; indicator and
        // shadow use only each list's default colour.
        slidingTabLayout.setSelectedIndicatorColors(themeManager.getColorStateList(context, R.color.tt).getDefaultColor());
        if (shadowColorRes != 0) {
            slidingTabLayout.setSideShadowColor(themeManager.getColorStateList(context, shadowColorRes).getDefaultColor());
        }
        if (tabLayout instanceof TaggedSlidingTabLayout) {
            ((TaggedSlidingTabLayout) tabLayout).release();
        }
    }
}
