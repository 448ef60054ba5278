/*
 * Generic ListView adapter over a list of items. For each row, getView obtains an ItemViewHolder,
 * reusing the one tagged on convertView, and then calls the subclass's bindView with the item and
 * the shared ThemeManager. Subclasses only supply bindView, while items serves as the source for
 * count and lookup.
 */
package com.netease.nr.biz.news.list.plugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.util.theme.ThemeManager;

import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Must not be null, because getCount calls size on it.
     */
    protected List<T> items;
    protected final int layoutRes;
    protected ThemeManager themeHelper;

    public BaseItemAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutRes = layoutRes;
        this.themeHelper = ThemeManager.getInstance();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = createViewHolder(position, convertView, parent);
        // bindView runs for every row, new or recycled, so it must set every view it touches, or a
        // recycled row keeps stale content.
        bindView(holder, getItem(position), themeHelper);
        return holder.getRootView();
    }

    private ItemViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        return ItemViewHolder.obtain(context, convertView, parent, layoutRes, position);
    }

    public abstract void bindView(ItemViewHolder holder, T item, ThemeManager themeHelper);

    public void setItems(List<T> list) {
        // Swaps the reference without copying. Later changes the caller makes to the list show up
        // on the next notify.
        items = list;
        notifyDataSetChanged();
    }
}
