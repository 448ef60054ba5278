/*
 * Recycles page views per page type. instantiateItem asks getPageType, takes a pooled view of that
 * type if there is one and records the view's type; destroyItem detaches the view and files it in
 * the pool for its recorded type. createPageView therefore only receives a convertView that was
 * created for the same type, or null.
 */
package com.netease.nr.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A pager adapter of pages of several types (photo, ad, ...): the view of a page that leaves the pager is handed to
 * createPageView again for a later page of the same type.
 */
public abstract class PhotoPagerAdapter extends PagerAdapter {

    private final SparseArray<LinkedList<View>> recycled = new SparseArray<>();
    /**
     * Weak keys let a view's type entry go once nothing else holds the view.
     */
    private final Map<View, Integer> pageTypes = new WeakHashMap<>();

    public abstract int getPageType(int position);

    public abstract View createPageView(int position, View convertView, ViewGroup parent);

    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int type = getPageType(position);
        LinkedList<View> pool = recycled.get(type);
        View view = createPageView(position, pool != null ? pool.poll() : null, container);
        pageTypes.put(view, type);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        Integer type = pageTypes.get(view);
        // A view this adapter never created has no recorded type and is dropped rather than
        // pooled.
        if (type != null) {
            LinkedList<View> pool = recycled.get(type);
            if (pool == null) {
                pool = new LinkedList<>();
                recycled.put(type, pool);
            }
            pool.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
