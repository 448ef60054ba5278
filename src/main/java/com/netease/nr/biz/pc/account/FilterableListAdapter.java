/*
 * Keeps a list of strings for an Android list or dropdown and filters it by a typed prefix. The
 * Filter framework calls getFilter, which hands the nested filter a snapshot of the current items.
 * Matching runs on that copy, and publishResults writes the matches back into the adapter's own
 * list and refreshes the views. The adapter and its filter therefore share one list, and each
 * published filter replaces its contents.
 */
package com.netease.nr.biz.pc.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The type parameter T is not used by any member; items are always plain strings.
 */
public class FilterableListAdapter<T> extends BaseAdapter implements Filterable {

    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private ListFilter filter;
    /**
     * Filter results are written straight into this list, so the adapter shows either everything
     * added or the last non-empty match set.
     */
    private final List<String> items = new ArrayList<String>();
    private final Context context;
    private final ThemeManager theme;

    public FilterableListAdapter(Context context) {
        this.context = context;
        theme = ThemeManager.getInstance();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id.
        return 0;
    }

    public void addItem(String item) {
        if (items != null) {
            items.add(item);
        }
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout's root must be a TextView for this cast to succeed; a recycled row is reused
        // as is.
        TextView tv = (TextView) (convertView == null ? LayoutInflater.from(context).inflate(R.layout.da, null) : convertView);
        if (position < items.size()) tv.setText(items.get(position));
        if (theme != null)
            theme.applyTextColor(tv, R.color.a06);

        return tv;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ListFilter(this);
        }
        // Refreshed on every call, so the snapshot includes the results of any earlier filter.
        filter.setItems(items);
        return filter;
    }

    private static class ListFilter<T> extends Filter {

        private final FilterableListAdapter<T> adapter;
        private final List<String> items = new ArrayList<String>();


        private ListFilter(FilterableListAdapter<T> adapter) {
            this.adapter = adapter;
        }

        public void setItems(List<String> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
        }

        /**
         * Matching is case-insensitive and hits when the whole entry or any space-separated word
         * starts with the prefix. For example, "yo" matches "New York" through the word "york" but
         * not "Bayonne". An empty or null prefix gives count 0 and no values.
         */
        protected FilterResults performFiltering(CharSequence prefix) {

            FilterResults result = new FilterResults();
            if (prefix == null || prefix.length() == 0) {
                result.count = 0;
            } else {
                final String matchable = prefix.toString().toLowerCase();
                // Works on its own copy so the loop does not iterate a list that setItems may be
                // changing.
                final List<String> backup = new ArrayList<String>(items);
                final int count = backup.size();
                final List<String> filtered = new ArrayList<String>();
                for (int i = 0; i < count; i++) {
                    final String e = backup.get(i);
                    final String value = e.toString().toLowerCase();
                    boolean matched = false;


                    if (!value.startsWith(matchable)) {
                        String[] words = value.split(" ");
                        for (String w:words) {
                            if (w.startsWith(matchable)) {
                                matched = true;
                                break;
                            }
                        }
                    } else {
                        matched = true;
                    }

                    if (matched) {
                        filtered.add(e);
                    }
                }
                result.values = filtered;
                result.count = filtered.size();
            }

            return result;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {

            // An empty query or no match leaves the adapter's current list untouched instead of
            // clearing it.
            if (adapter != null && results != null && results.count > 0 && results.values != null) {
                adapter.items.clear();
                adapter.items.addAll((Collection) results.values);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
