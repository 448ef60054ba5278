/*
 * Adapts one page's slice of a shared list to a grid. A cell position becomes a list position by
 * adding offset, and the abstract getItemView builds each cell. getView then marks the cell
 * selected by comparing it with the pager's selected whole-list position.
 */
package com.netease.nr.base.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The cells of one grid page of a {@link GridPagerAdapter}: at most ITEMS_PER_PAGE items of the
 * list, starting at offset. The cell of the pager's selected item is shown selected.
 */
public abstract class GridItemAdapter extends BaseAdapter {

    private final List list;
    private final int offset;
    private final GridPagerAdapter pagerAdapter;

    public GridItemAdapter(List list, int offset, GridPagerAdapter pagerAdapter) {
        this.list = list;
        this.offset = offset;
        this.pagerAdapter = pagerAdapter;
    }

    /**
     * position is the cell's index on the page; getDataPosition turns it into the index in the
     * list.
     */
    public abstract View getItemView(int position, Object data, View view, ViewGroup group);

    @Override
    public int getCount() {
        int size = list != null ? list.size() : 0;
        // The last page can hold fewer than a full page, and there are no cells past the end. With
        // 12 items and offset 10 this gives 2 cells; with offset 15 it gives 0 instead of -3.
        return Math.max(0, Math.min(GridPagerAdapter.ITEMS_PER_PAGE, size - offset));
    }

    @Override
    public Object getItem(int position) {
        // list must be non-null here; getCount yields 0 for a null list, so no cell asks.
        return list.get(getDataPosition(position));
    }

    /**
     * The position of the cell's item in the whole list.
     */
    public int getDataPosition(int position) {
        return offset + position;
    }

    @Override
    public long getItemId(int position) {
        // Using the whole-list position keeps ids distinct across pages.
        return getDataPosition(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getItemView(position, getItem(position), convertView, parent);
        if (view != null && pagerAdapter != null) {
            // Set on every bind, true or false, because a reused convertView would otherwise keep
            // the selection of the cell it showed before.
            view.setSelected(pagerAdapter.getSelectedPosition() == getDataPosition(position));
        }
        return view;
    }
}
