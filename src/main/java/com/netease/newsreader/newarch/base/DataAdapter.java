/*
 * RecyclerView adapter over a list it owns. updateItems changes the list without notifying,
 * setItems changes it and notifies, and subclasses supply holders and binding.
 */
package com.netease.newsreader.newarch.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that keeps a plain list of data items; subclasses create and bind the
 * holders.
 */
public abstract class DataAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> items = new ArrayList<>();

    public DataAdapter() {
    }

    /**
     * Never null; the adapter's own list, so changes to it show after a notify call.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Returns null for a position outside the list.
     */
    public T getItemAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Replaces the items when clear is set, otherwise appends them; null entries are skipped.
     * Does not notify the RecyclerView.
     */
    protected void updateItems(List<T> newItems, boolean clear) {
        // With clear false and newItems null, the list is left as it was.
        if (clear) {
            items.clear();
        }
        if (newItems != null) {
            for (T item : newItems) {
                // Null entries are dropped, so [a, null, b] adds only a and b, and positions shift
                // compared with the input list.
                if (item != null) {
                    items.add(item);
                }
            }
        }
    }

    public void setItems(List<T> newItems, boolean clear) {
        updateItems(newItems, clear);
        // The RecyclerView is told the whole data set changed every time, even when the update
        // added nothing.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
