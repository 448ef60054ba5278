/*
 * Puts an optional header row at position 0 and an optional footer row at the last position around
 * a wrapped list adapter, and shifts every other position past the header before delegating.
 * Whether the header and footer show is recomputed on each call from the view fields and flags, so
 * every setter that changes them notifies observers. The inner observer forwards the wrapped
 * adapter's own changes, and each header bind also notifies the registered controllers.
 */
package com.netease.nr.base.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter and shows one header view before its rows and one footer view after them. The header shows
 * while it is set and enabled, the footer while it is set, enabled and visible.
 */
public class HeaderFooterAdapter extends BaseAdapter {

    /**
     * Told each time the header row is bound, with whether the header is shown.
     */
    public interface TabSwitchListener {
        void onBindView(View view, boolean show);
    }

    private final ListAdapter wrappedAdapter;
    private View headerView;
    private View footerView;
    private boolean headerEnabled = true;
    private boolean footerEnabled = true;
    private boolean footerVisible = true;
    private final List<TabSwitchListener> headerControllers = new ArrayList<>();

    /**
     * Registered in the constructor so that a change in the wrapped data also refreshes lists
     * bound to this adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public HeaderFooterAdapter(ListAdapter adapter, View headerView, View footerView) {
        this.wrappedAdapter = adapter;
        this.headerView = headerView;
        this.footerView = footerView;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    public ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public void setHeaderView(View view) {
        // Compares by reference and notifies only on a real change, since the row count and every
        // position depend on this field; the setters below follow the same rule.
        if (headerView != view) {
            headerView = view;
            notifyDataSetChanged();
        }
    }

    public void setFooterView(View view) {
        if (footerView != view) {
            footerView = view;
            notifyDataSetChanged();
        }
    }

    public void setHeaderEnabled(boolean enabled) {
        if (headerEnabled != enabled) {
            headerEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    public void setShowHeader(boolean show) {
        setHeaderEnabled(show);
    }

    public void setFooterEnabled(boolean enabled) {
        if (footerEnabled != enabled) {
            footerEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    public void setFooterVisible(boolean visible) {
        if (footerVisible != visible) {
            footerVisible = visible;
            notifyDataSetChanged();
        }
    }

    public boolean isFooterVisible() {
        return footerVisible;
    }

    public void addHeaderController(TabSwitchListener controller) {
        // Null and already added controllers are ignored, so each controller is told once per
        // header bind.
        if (controller != null && !headerControllers.contains(controller)) {
            headerControllers.add(controller);
        }
    }

    private boolean hasHeader() {
        return headerView != null && headerEnabled;
    }

    private boolean hasFooter() {
        return footerView != null && footerEnabled && footerVisible;
    }

    private int getWrappedCount() {
        return wrappedAdapter != null ? wrappedAdapter.getCount() : 0;
    }

    /**
     * Empty when the wrapped adapter has no rows; the header and the footer do not count.
     */
    @Override
    public boolean isEmpty() {
        return wrappedAdapter == null || wrappedAdapter.isEmpty();
    }

    @Override
    public int getCount() {
        // Example: 5 wrapped rows with header and footer shown give 7, with the header at 0,
        // wrapped rows at 1 to 5 and the footer at 6; hiding the footer gives 6.
        return getWrappedCount() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    private boolean isHeader(int position) {
        return hasHeader() && position == 0;
    }

    private boolean isFooter(int position) {
        // Tied to getCount, so the footer is always the last row whatever the header state.
        return hasFooter() && position == getCount() - 1;
    }

    private int toWrappedPosition(int position) {
        // With a header, flat position 3 is wrapped row 2; without one, the positions match.
        return hasHeader() ? position - 1 : position;
    }

    @Override
    public Object getItem(int position) {
        if (isHeader(position) || isFooter(position)) {
            return null;
        }
        return wrappedAdapter.getItem(toWrappedPosition(position));
    }

    @Override
    public long getItemId(int position) {
        if (isHeader(position) || isFooter(position)) {
            return -1;
        }
        return wrappedAdapter.getItemId(toWrappedPosition(position));
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter != null && wrappedAdapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        // Header and footer are not counted, because their type
        // AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER is left out of the list's view recycling, so
        // the wrapped adapter's count is enough.
        return wrappedAdapter != null ? wrappedAdapter.getViewTypeCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position) || isFooter(position)) {
            return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }
        return wrappedAdapter.getItemViewType(toWrappedPosition(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because header and footer rows are never enabled, which makes the list ask
        // isEnabled for each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        if (isHeader(position) || isFooter(position)) {
            return false;
        }
        return wrappedAdapter.isEnabled(toWrappedPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isHeader(position)) {
            // Controllers run on every header bind, before the header view is returned.
            for (TabSwitchListener controller : headerControllers) {
                controller.onBindView(headerView, headerEnabled);
            }
            return headerView;
        }
        if (isFooter(position)) {
            return footerView;
        }
        // Header and footer views are not recycled, so a convertView that reaches here came from a
        // wrapped row.
        return wrappedAdapter.getView(toWrappedPosition(position), convertView, parent);
    }
}
