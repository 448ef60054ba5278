/*
 * Backs a ViewPager banner with an item list. setItems decides whether the pages must be rebuilt,
 * and instantiateItem builds each page through createHolder and wires its tap. Because
 * getItemPosition always answers POSITION_NONE, every notifyDataSetChanged makes the pager drop
 * and recreate all pages. The list is the adapter's own copy, so the caller's list can change
 * without touching the pages.
 */
package com.netease.newsreader.newarch.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of a banner: one page view per item, created by createHolder; a tap on a page
 * reports its item to the ItemSelectListener.
 */
public abstract class BannerAdapter<T> extends PagerAdapter {

    public interface ItemSelectListener<T> {
        void onItemSelected(T item);
    }

    /**
     * Tells whether a new item list differs from the shown one as a whole.
     */
    public interface DiffCallback<T> {
        boolean isChanged(List<T> oldItems, List<T> newItems);
    }

    private final List<T> items = new ArrayList<>();
    private ItemSelectListener<T> itemSelectListener;

    public void setItemSelectListener(ItemSelectListener<T> listener) {
        this.itemSelectListener = listener;
    }

    public void setItems(List<T> newItems) {
        setItems(newItems, null);
    }

    /**
     * The pages are rebuilt when the callback (or, without one, any difference) reports a change,
     * or when an item at some position is not the same as before (areItemsSame).
     */
    public void setItems(List<T> newItems, DiffCallback<T> diffCallback) {
        // The old items are copied before the list is cleared below, so the callback and the
        // per-item check still see the previous contents.
        List<T> oldItems = new ArrayList<>(items);
        // With no callback, a null list or a size change counts as a change. For example, old [a,
        // b] and new [a, b, c] differ in size, so the pages are rebuilt without comparing items.
        boolean changed = diffCallback != null ? diffCallback.isChanged(oldItems, newItems)
                : newItems == null || newItems.size() != oldItems.size();
        if (!changed && newItems != null) {
            // This runs only when sizes match or the callback said nothing changed. It stops at
            // the shorter list: old [a, b] and new [a, c] differ at index 1, so changed becomes
            // true.
            for (int i = 0; i < newItems.size() && i < oldItems.size(); i++) {
                if (!areItemsSame(oldItems.get(i), newItems.get(i))) {
                    changed = true;
                    break;
                }
            }
        }
        // The items are always replaced, even when nothing changed, so getItem returns the new
        // objects while the pages already on screen stay as they are.
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        if (changed) {
            // Without this call the pager keeps its pages; with it, POSITION_NONE from
            // getItemPosition makes every page be rebuilt.
            notifyDataSetChanged();
        }
    }

    protected boolean areItemsSame(T oldItem, T newItem) {
        return oldItem == null ? newItem == null : oldItem.equals(newItem);
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Creates the page view for the item at the given position.
     */
    protected abstract View createHolder(ViewGroup parent, int viewType);

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The position is passed where createHolder expects a view type, so a subclass sees the
        // page index there.
        View view = createHolder(container, position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectListener != null) {
                    // The position is captured when the page is built and read again at tap time.
                    // If the list has shrunk since, getItem returns null and the listener receives
                    // null.
                    itemSelectListener.onItemSelected(getItem(position));
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are always rebuilt on a data change, since they hold no state of their own.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that no page keeps its place, so all pages are
        // destroyed and instantiated again after a data change.
        return POSITION_NONE;
    }
}
