/*
 * A ViewPager adapter whose pages are views built by a subclass from the whole list and a page
 * index. Each page view is its own key: it is added to the container when created and removed when
 * destroyed. The selection is only stored here and is read by the page grids.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages a list into grids of {@link #ITEMS_PER_PAGE} items; a subclass builds the grid view of
 * each page. One item of the whole list can be marked selected.
 */
public abstract class GridPagerAdapter extends PagerAdapter {

    public static final int ITEMS_PER_PAGE = 5;

    protected final Context context;
    protected final List<Integer> list;
    /**
     * -1 matches no cell, since data positions start at 0.
     */
    private int selectedPosition = -1;

    public GridPagerAdapter(Context context, List<Integer> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Builds page position; its items start at position * ITEMS_PER_PAGE of list.
     */
    public abstract View getView(List<Integer> list, int position, ViewGroup group);

    @Override
    public int getCount() {
        int size = list != null ? list.size() : 0;
        // Rounds up: 12 items make (12 + 4) / 5 = 3 pages, 10 items make 2, and an empty or null
        // list makes none.
        return (size + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(list, position, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // These match because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    /**
     * Rebuilds every page, so the grids show the new selection.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The selected item, as a position in the whole list; -1 for none.
     */
    public void setSelectedPosition(int selectedPosition) {
        // Only stores the value. Pages already built keep the old selection until
        // notifyDataSetChanged rebuilds them, which getItemPosition makes happen for every page.
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
