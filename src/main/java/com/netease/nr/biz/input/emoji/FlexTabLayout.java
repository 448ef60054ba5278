/*
 * A horizontally scrolling tab strip kept in step with a ViewPager and a PagerIndicator.
 * setupWithViewPager rebuilds one tab per distinct non-null page title, wires tab clicks to switch
 * pages, and adds a page listener. When a selected page belongs to another group, that listener
 * selects the group's tab and reloads the indicator's page count. Tab and divider colours come
 * from ThemeManager and are reapplied on each selection using the last night-mode flag.
 */
package com.netease.nr.biz.input.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A flexible tab layout.
 */

public class FlexTabLayout extends HorizontalScrollView {
    /**
     * The scroll view's single child. Tabs and dividers live in it, not directly in this view.
     */
    private final TabContainer container;
    /**
     * Tabs in creation order, without the dividers that container also holds.
     */
    private final List<TabView> tabs = new ArrayList<>();
    private OnTabSelectedListener tabSelectedListener;
    private TabView selectedTab;
    private PagerIndicator indicator;
    private List<EmojiGroup> emojiGroups;
    /**
     * The last flag passed to applyTheme. selectTab reuses it, so it stays false until applyTheme
     * is called.
     */
    private boolean nightMode;

    public FlexTabLayout(Context context) {
        this(context, null);
    }

    public FlexTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        container = new TabContainer(context);
        // Index 0 with WRAP_CONTENT width lets the container grow wider than this view so the
        // strip can scroll.
        super.addView(container, 0, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * Clears the old tabs and selection first, so it can be called again. The pager's adapter must
     * already be set, since populateTabs reads its count. emojiGroups is indexed by page position,
     * so it needs an entry for every page the pager can select.
     */
    public void setupWithViewPager(ViewPager viewPager, PagerIndicator pagerIndicator, List<EmojiGroup> emojiGroups) {
        tabs.clear();
        container.removeAllViews();
        selectedTab = null;

        indicator = pagerIndicator;
        this.emojiGroups = emojiGroups;

        viewPager.addOnPageChangeListener(new PageChangeListener());
        setOnTabSelectedListener(new PagerTabSelectListener(viewPager));

        populateTabs(viewPager);
    }

    private void populateTabs(ViewPager viewPager) {
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        int count = pagerAdapter.getCount();
        Set<String> titles = new HashSet<>();
        // Pages sharing a title get one tab pointing at the first such page. For example, titles
        // A, A, B give tab A with index 0 and tab B with index 2.
        for (int i = 0; i < count; i++) {
            String title = (String) pagerAdapter.getPageTitle(i);
            if (title == null || titles.contains(title)) {
                continue;
            }
            titles.add(title);

            TabView tab = new TabView(getContext());
            tab.setText(title);
            tab.setIndex(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabSelectedListener != null) {
                        tabSelectedListener.onTabSelected((TabView) v);
                    }
                }
            });

            addTab(tab);
        }

        // With no titled pages, nothing is selected and the indicator is left as it was.
        if (tabs.isEmpty()) {
            return;
        }

        selectTab(tabs.get(0));
        // Starts the indicator from the counts of the group at page 0.
        EmojiGroup group = emojiGroups.get(0);
        if (group != null) {
            indicator.setTotalItems(group.getTotalItems());
            indicator.setCurrentItem(group.getCurrentItem());
        }
    }

    private void addTab(TabView tab) {
        container.addTab(tab);
        tabs.add(tab);
    }

    /**
     * Moves the selected flag, then reapplies the theme so the new tab gets the selected colour
     * and the old one the normal colour.
     */
    public void selectTab(TabView tab) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        tab.setSelected(true);
        selectedTab = tab;

        applyTheme(ThemeManager.getInstance(), nightMode);
    }

    public List<TabView> getTabs() {
        return tabs;
    }

    private void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    /**
     * Stores the flag for later selections, recolours tabs and dividers, and has the indicator
     * reapply its drawables.
     */
    public void applyTheme(ThemeManager themeManager, boolean nightMode) {
        this.nightMode = nightMode;
        if (container != null) {
            container.applyTheme(themeManager, nightMode);
        }

        if (indicator != null) {
            indicator.applyTheme(themeManager);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab);
    }

    class TabContainer extends LinearLayout {
        public TabContainer(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        /**
         * Puts a 1px divider, inset 7dp top and bottom, before every tab but the first, so the
         * children alternate tab, divider, tab.
         */
        public void addTab(TabView tabView) {
            if (getChildCount() > 0) {
                View divider = new View(getContext());
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
                        getContext().getResources().getDisplayMetrics());

                LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                params.setMargins(0, margin, 0, margin);

                addView(divider, params);
            }
            addView(tabView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        /**
         * Tells tabs from dividers by type. Selected tab text gets g9 and other tab text g8, while
         * dividers get a g7 background, each with its night variant.
         */
        public void applyTheme(ThemeManager themeManager, boolean nightMode) {
            for (int i = 0; i < getChildCount(); ++i) {
                if (getChildAt(i) instanceof TabView) {
                    TabView child = (TabView) getChildAt(i);
                    if (child.isSelected()) {
                        themeManager.applyTextColor(child.getLabel(), nightMode ? R.color.night_g9 : R.color.g9);
                    } else {
                        themeManager.applyTextColor(child.getLabel(), nightMode ? R.color.night_g8 : R.color.g8);
                    }
                } else {
                    themeManager.applyBackground(getChildAt(i), nightMode ? R.color.night_g7 : R.color.g7);
                }
            }
        }
    }

    class TabView extends LinearLayout {
        final TextView label;

        /**
         * The title, kept apart from the label; onPageSelected compares it with the group name.
         */
        String text;
        /**
         * The pager position of the page this tab was created for.
         */
        int index;

        public TabView(Context context) {
            super(context);

            label = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());

            label.setGravity(Gravity.CENTER);
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setMaxLines(1);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            label.setPadding(padding, 0, padding, 0);

            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
            refreshText();
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public TextView getLabel() {
            return label;
        }

        /**
         * Leaves the label unchanged when text is null or empty.
         */
        public void refreshText() {
            if (!TextUtils.isEmpty(text)) {
                label.setText(text);
            }
        }
    }

    class PagerTabSelectListener implements OnTabSelectedListener {
        private final ViewPager pager;

        public PagerTabSelectListener(ViewPager pager) {
            this.pager = pager;
        }

        @Override
        public void onTabSelected(TabView tab) {
            // Only switches the page. If the page changes, PageChangeListener.onPageSelected then
            // highlights the matching tab.
            pager.setCurrentItem(tab.getIndex());
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (emojiGroups == null) {
                return;
            }

            EmojiGroup emojiGroup = emojiGroups.get(position);
            if (emojiGroup != null) {
                String title = emojiGroup.getName();
                String selectedTitle = selectedTab.getText();
                if (!TextUtils.isEmpty(selectedTitle) && !selectedTitle.equals(title) ) {
                    for (TabView tab : tabs) {
                       if (tab.getText().equals(title)) {
                            FlexTabLayout.this.selectTab(tab);
                            break;
                        }
                    }
                    indicator.setTotalItems(emojiGroup.getTotalItems());
                }
                indicator.setCurrentItem(emojiGroup.getCurrentItem());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
