/*
 * A HeaderFooterAdapter that keeps a private copy of a key-to-value map plus one selected key. The
 * same object passed in as the listener is also the wrapped ListAdapter, so selection callbacks go
 * to it. Both putItem and setSelectedKey report to it.
 */
package com.netease.nr.base.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;

import com.netease.nr.base.adapter.HeaderFooterAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * map based
 *
 */
public class MapSelectionAdapter<T> extends HeaderFooterAdapter {

    public interface SelectionListener<T> {
        void onSelectionChanged(String key, T value);
    }

    private String selectedKey;

    private final Map<String, T> items = new HashMap<String, T>();

    public MapSelectionAdapter(Map<String, T> items, SelectionListener listener, View header, View footer) {
        // The listener must also implement ListAdapter, or this cast throws.
        super((ListAdapter) listener, header, footer);
        if (items != null) {
            this.items.putAll(items);
        }
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty whatever the map holds.
        return false;
    }

    public void putItem(String key, T data) {
        // Empty or null keys are ignored.
        if (TextUtils.isEmpty(key)) return;

        items.put(key, data);

        // Replacing the value of the selected key fires the listener again with the new value.
        if (key.equals(selectedKey)) {
            SelectionListener listener = (SelectionListener) getWrappedAdapter();
            if (listener != null) {
                listener.onSelectionChanged(key, data);
            }
        }
    }

    public void setSelectedKey(String key) {
        // Re-selecting the current key does nothing. A key that is not in the map is reported with
        // a null value.
        if (TextUtils.isEmpty(key) || key.equals(selectedKey)) return;

        selectedKey = key;
        SelectionListener listener = (SelectionListener) getWrappedAdapter();
        if (listener != null) {
            listener.onSelectionChanged(selectedKey, items.get(selectedKey));
            notifyDataSetChanged();
        }
    }
}
