/*
 * Row view holder. It inflates the layout once, tags the root with itself so a recycled row can
 * hand it back, and caches child view lookups by id in a SparseArray.
 */
package com.netease.nr.biz.news.list.plugin;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ItemViewHolder {

    private final int position;
    private final SparseArray<View> views;
    private final View rootView;

    private ItemViewHolder(Context context, ViewGroup parent, int layoutRes, int position) {
        this.position = position;
        this.views = new SparseArray<>();
        // With attachToRoot false, the parent only supplies layout params, and the ListView
        // attaches the row itself.
        this.rootView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        this.rootView.setTag(this);
    }

    /**
     * convertView must be a root created here, or its tag is not an ItemViewHolder and the cast
     * throws. On reuse, the position and layoutRes arguments are ignored and the holder keeps the
     * values it was built with.
     */
    public static ItemViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutRes, int position) {
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder(context, parent, layoutRes, position);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        return holder;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The return type is inferred at the call site, so a mismatched view type throws
     * ClassCastException there. An id that is not found is stored as null and looked up again on
     * the next call.
     */
    public <T extends View> T findView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = rootView.findViewById(id);
            views.put(id, v);
        }
        @SuppressWarnings("unchecked")
        T view = (T) v;
        return view;
    }

}
