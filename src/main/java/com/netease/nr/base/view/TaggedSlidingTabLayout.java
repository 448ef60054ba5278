/*
 * Builds the SlidingTabLayout tabs from R.layout.d0 and finds parts of each tab by the ids
 * R.id.cl, R.id.lc and R.id.ld. applyTabStyles restyles every existing tab through ThemeManager,
 * and release, applyTheme and refreshTheme all apply one fixed set of resources. Styles reach only
 * tabs already in the strip, so they must be applied after the tabs are built, or again after a
 * rebuild. hideTagAt, showTagAt and showNoteAt switch the lc and ld views of one tab, with
 * out-of-range positions ignored.
 */
package com.netease.nr.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.Releasable;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class TaggedSlidingTabLayout extends SlidingTabLayout implements Releasable {


    public TaggedSlidingTabLayout(Context context) {
        super(context);
    }

    public TaggedSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaggedSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 应用默认的tab样式
     */
    @Override
    public void release() {
        // Uses R.color.a0j for title text, R.drawable.hx behind lc, R.color.tt for the indicator,
        // and R.color.b6 and R.drawable.qp for the ld text and background.
        applyTabStyles(R.color.a0j, R.drawable.hx, R.color.tt, R.color.b6, R.drawable.qp);
    }

    /**
     * Reapplies the standard tab styles, such as after the theme changed.
     */
    public void applyTheme() {
        release();
    }

    public void refreshTheme() {
        applyTheme();
    }

    /**
     * A resource id of 0 skips that part of the styling. Each nonzero resource is applied to every
     * current tab.
     */
    public void applyTabStyles(@ColorRes int standardTabTextColor, @DrawableRes int standardTabMarkTag,
                               @ColorRes int standardTabTextColorSelected, @ColorRes int standardTabBudgeTextColor,
                               @DrawableRes int standardTabBudgeBg
    ) {
        ThemeManager tm = ThemeManager.getInstance();

        if (tabStrip != null) {
            int childCount = tabStrip.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = tabStrip.getChildAt(i);
                if (child != null) {
                    TextView textView = (TextView) child.findViewById(R.id.cl);
                    if (standardTabTextColor != 0) {
                        tm.applyTextColor(textView, standardTabTextColor);
                    }

                    if (standardTabTextColorSelected != 0) {
                        // Only the list's default color is used, so other states of that color
                        // list never reach the indicator; the same value is set once per tab.
                        tabStrip.setIndicatorColors(
                                tm.getColorStateList(getContext(), standardTabTextColorSelected).getDefaultColor()
                        );
                    }

                    View markTag = child.findViewById(R.id.lc);
                    if (standardTabMarkTag != 0) {
                        tm.applyBackground(markTag, standardTabMarkTag);
                    }

                    TextView note = (TextView) child.findViewById(R.id.ld);
                    if (standardTabBudgeTextColor != 0) {
                        tm.applyTextColor(note, standardTabBudgeTextColor);
                    }
                    if (standardTabBudgeBg != 0) {
                        tm.applyBackground((View) note, standardTabBudgeBg);
                    }
                }
            }
        }
    }

    @Override
    protected View createDefaultTabView(Context context) {
        // Inflated with no parent, so the XML root's layout params are dropped and LinearLayout
        // params are set here for the weight cast in populateTabStrip.
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.d0, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void populateTabStrip() {
        // Unlike the base class, this needs viewPager to be set before it runs.
        final PagerAdapter adapter = viewPager.getAdapter();

        if (adapter == null || adapter.getCount() == 0) return;

        final OnClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            if (tabLayoutRes != 0) {
                tabView = LayoutInflater
                        .from(getContext())
                        .inflate(tabLayoutRes, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabTextViewId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            // Every tab layout must hold a TextView with tabTextViewId or R.id.cl, since setText
            // below is called on it without a check.
            if (tabTitleView == null) {
                tabTitleView = (TextView) tabView.findViewById(R.id.cl);
            }

            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            tabTitleView.setText(adapter.getPageTitle(i));

            tabView.setOnClickListener(tabClickListener);

            String desc = tabTitles.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            tabStrip.addView(tabView);
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }


    }


    /**
     * Hides both the lc and ld views; the strip is invalidated even when pos is out of range.
     */
    public void hideTagAt(int pos) {
        if (tabStrip != null) {
            int childCount = tabStrip.getChildCount();
            if (pos >= 0 && pos < childCount) {
                View child = tabStrip.getChildAt(pos);
                if (child != null) {
                    View markTag = child.findViewById(R.id.lc);
                    View note = child.findViewById(R.id.ld);
                    if (markTag != null) {
                        markTag.setVisibility(GONE);
                    }
                    if (note != null) {
                        note.setVisibility(GONE);
                    }
                }
            }
            invalidate();
        }
    }

    /**
     * Shows only the lc view; the ld view is shown through showNoteAt.
     */
    public void showTagAt(int pos) {
        if (tabStrip != null) {
            int childCount = tabStrip.getChildCount();
            if (pos >= 0 && pos < childCount) {
                View child = tabStrip.getChildAt(pos);
                if (child != null) {
                    View markTag = child.findViewById(R.id.lc);
                    if (markTag != null) {
                        markTag.setVisibility(VISIBLE);
                    }
                }
            }
            invalidate();
        }
    }

    /**
     * A count of 0 or less leaves the ld view as it is. Counts up to 99 show as digits, so 5 shows
     * "5", while 120 shows the string R.string.pj instead.
     */
    public void showNoteAt(int pos, int count) {
        if (tabStrip != null) {
            int childCount = tabStrip.getChildCount();
            if (pos >= 0 && pos < childCount && count > 0) {
                View child = tabStrip.getChildAt(pos);
                if (child != null) {
                    TextView note = (TextView) child.findViewById(R.id.ld);
                    if (note != null) {
                        note.setVisibility(VISIBLE);
                        note.setText(count > 99 ? getResources().getString(R.string.pj) : String.valueOf(count));
                    }
                }
            }
            invalidate();
        }
    }


}
