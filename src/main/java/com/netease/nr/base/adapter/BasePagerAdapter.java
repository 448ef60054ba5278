/*
 * Keeps a queue of views from destroyed pages and passes the oldest one to getView as convertView
 * when a new page is instantiated, so subclasses can rebind instead of inflating.
 */
package com.netease.nr.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * A pager adapter whose pages are views made in getView, like a list adapter's rows; the view of a page that
 * leaves the pager is handed to getView again for a later page.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    private final LinkedList<View> recycled = new LinkedList<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll returns null when the queue is empty, so getView must accept a null convertView.
        View view = getView(position, recycled.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Detached before pooling so that a later addView does not find it still attached to a
        // parent.
        container.removeView(view);
        recycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
